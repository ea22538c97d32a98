/*
 * Wraps an already inflated empty-state view holding an icon and a text. It is created through
 * bind from the view a parent binding has found, not inflated on its own.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/moment_profile_empty.xml. */
public final class MomentProfileEmptyBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView emptyIcon;
    public final TextView emptyText;

    /**
     * The cast comes before the lookups. A non-LinearLayout fails with ClassCastException, and a
     * null view passes the cast and then throws NullPointerException at the first lookup.
     */
    private MomentProfileEmptyBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        emptyIcon = rootView.findViewById(R.id.emptyIcon);
        emptyText = rootView.findViewById(R.id.emptyText);
    }

    /**
     * Creates no views. Each call returns a new wrapper around the given view.
     */
    public static MomentProfileEmptyBinding bind(View rootView) {
        return new MomentProfileEmptyBinding(rootView);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
