/*
 * Binds the moment profile list layout: a RecyclerView, a ProgressBar, an error area with a retry
 * button, and an empty block wrapped by its own nested binding. inflate creates the tree and the
 * constructor resolves each view once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/moment_profile.xml. */
public final class MomentProfileBinding implements ViewBinding {
    /**
     * The constructor casts the root to FrameLayout, so the layout's top element must be one.
     */
    private final FrameLayout rootView;
    public final RecyclerView recyclerView;
    public final ProgressBar progressBar;
    public final LinearLayout errorView;
    public final Button retryButton;
    /**
     * Built over the view with id emptyLayout. If that id is absent, bind gets null and throws
     * NullPointerException. If the view is not a LinearLayout, the cast throws ClassCastException.
     */
    public final MomentProfileEmptyBinding emptyLayout;

    private MomentProfileBinding(View rootView) {
        this.rootView = (FrameLayout) rootView;
        recyclerView = rootView.findViewById(R.id.recyclerView);
        progressBar = rootView.findViewById(R.id.progressBar);
        errorView = rootView.findViewById(R.id.errorView);
        retryButton = rootView.findViewById(R.id.retryButton);
        emptyLayout = MomentProfileEmptyBinding.bind(rootView.findViewById(R.id.emptyLayout));
    }

    /**
     * Inflates a new tree without a parent, leaving the caller to attach it.
     */
    public static MomentProfileBinding inflate(LayoutInflater inflater) {
        return new MomentProfileBinding(inflater.inflate(R.layout.moment_profile, null, false));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
