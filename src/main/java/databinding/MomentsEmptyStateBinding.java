/*
 * Wraps an already inflated empty-state block holding a text and a publish button. A parent
 * binding creates it through bind from the view it has found.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/moments_empty_state.xml. */
public final class MomentsEmptyStateBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView emptyText;
    public final Button publishButton;

    /**
     * A root that is not a LinearLayout throws ClassCastException at the cast. A null root passes
     * the cast and then throws NullPointerException at the first lookup.
     */
    private MomentsEmptyStateBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        emptyText = rootView.findViewById(R.id.emptyText);
        publishButton = rootView.findViewById(R.id.publishButton);
    }

    /**
     * Inflates nothing. Each call makes a new wrapper around the view passed in.
     */
    public static MomentsEmptyStateBinding bind(View rootView) {
        return new MomentsEmptyStateBinding(rootView);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
