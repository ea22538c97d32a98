/*
 * Binds the moments list layout: a RecyclerView for the items, a ProgressBar for loading, an error
 * area with a refresh button, and an empty-state block with its own nested binding. inflate
 * creates the tree, and the constructor resolves the plain views and then wraps the empty-state
 * view.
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

/** View binding of layout/activity_moments.xml. */
public final class ActivityMomentsBinding implements ViewBinding {
    /**
     * The constructor casts the inflated root to FrameLayout, so the layout's top element must be
     * one.
     */
    private final FrameLayout rootView;
    public final RecyclerView recyclerView;
    public final ProgressBar loadingView;
    public final LinearLayout errorView;
    public final Button refreshButton;
    /**
     * A nested binding over the view with id emptyState. That view must exist and be a
     * LinearLayout. Otherwise bind receives null and throws NullPointerException, or its cast
     * throws ClassCastException.
     */
    public final MomentsEmptyStateBinding emptyState;

    private ActivityMomentsBinding(View rootView) {
        this.rootView = (FrameLayout) rootView;
        recyclerView = rootView.findViewById(R.id.recyclerView);
        loadingView = rootView.findViewById(R.id.loadingView);
        errorView = rootView.findViewById(R.id.errorView);
        refreshButton = rootView.findViewById(R.id.refreshButton);
        emptyState = MomentsEmptyStateBinding.bind(rootView.findViewById(R.id.emptyState));
    }

    /**
     * Each call inflates a new tree with no parent, so root layout_ attributes wait until the
     * caller attaches it.
     */
    public static ActivityMomentsBinding inflate(LayoutInflater inflater) {
        return new ActivityMomentsBinding(inflater.inflate(R.layout.activity_moments, null, false));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
