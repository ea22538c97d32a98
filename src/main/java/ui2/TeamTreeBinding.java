/*
 * Inflates the team_tree layout and binds four children with the checking find helper from
 * CheckinBinding. A missing id throws NullPointerException, so no field is left null.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.R;

import androidx.viewbinding.ViewBinding;

/** Binding of the team tree screen (layout team_tree). */
public final class TeamTreeBinding implements ViewBinding {
    private final FrameLayout root;
    public final RecyclerView treeList;
    public final IncludedBarBinding loadingView;
    public final TextView emptyView;
    public final TextView errorView;

    private TeamTreeBinding(View view) {
        root = (FrameLayout) view;
        treeList = CheckinBinding.find(view, R.id.treeList);
        // The loading child must be a ProgressBar: find locates it, then IncludedBarBinding.bind
        // casts it. The cast throws ClassCastException for any other type, after find has already
        // ruled out a missing id.
        loadingView = IncludedBarBinding.bind(CheckinBinding.find(view, R.id.loadingView));
        emptyView = CheckinBinding.find(view, R.id.emptyView);
        errorView = CheckinBinding.find(view, R.id.errorView);
    }

    public static TeamTreeBinding inflate(LayoutInflater inflater) {
        return new TeamTreeBinding(inflater.inflate(R.layout.team_tree, null, false));
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
