/*
 * Inflates the workplace layout, whose root is a pull-to-refresh container, and resolves its
 * banner pager, app lists, loading, empty and error views once into fields. Create it through
 * inflate, which works without a parent, then attach getRoot() to show it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.chat.uikit.R;

import refresh.RefreshLayout;

/** View binding of layout/workplace_fragment.xml. */
public final class WorkplaceFragmentBinding implements ViewBinding {
    private final RefreshLayout rootView;
    public final RefreshLayout refreshLayout;
    public final LinearLayout errorLayout;
    public final Button retryButton;
    public final ViewPager2 bannerView;
    public final RecyclerView myAppsRecyclerView;
    public final ProgressBar myAppsLoadingView;
    public final RecyclerView categoryRecyclerView;
    public final RecyclerView categoryAppsRecyclerView;
    public final TextView categoryAppsEmptyView;
    public final RecyclerView discoverRecyclerView;

    private WorkplaceFragmentBinding(View rootView) {
        this.rootView = (RefreshLayout) rootView;
        // The root itself is the refresh layout, so it is not looked up by id: rootView,
        // refreshLayout and getRoot() all refer to one object.
        refreshLayout = this.rootView;
        // Lookups search below the root, and an id missing from the layout leaves that field null.
        errorLayout = rootView.findViewById(R.id.errorLayout);
        retryButton = rootView.findViewById(R.id.retryButton);
        bannerView = rootView.findViewById(R.id.bannerView);
        myAppsRecyclerView = rootView.findViewById(R.id.myAppsRecyclerView);
        myAppsLoadingView = rootView.findViewById(R.id.myAppsLoadingView);
        categoryRecyclerView = rootView.findViewById(R.id.categoryRecyclerView);
        categoryAppsRecyclerView = rootView.findViewById(R.id.categoryAppsRecyclerView);
        categoryAppsEmptyView = rootView.findViewById(R.id.categoryAppsEmptyView);
        discoverRecyclerView = rootView.findViewById(R.id.discoverRecyclerView);
    }

    public static WorkplaceFragmentBinding inflate(LayoutInflater inflater) {
        // With a null parent the root's layout_* attributes are not applied until the caller adds
        // the view to a container.
        return new WorkplaceFragmentBinding(inflater.inflate(R.layout.workplace_fragment, null, false));
    }

    @Override
    public RefreshLayout getRoot() {
        return rootView;
    }
}
