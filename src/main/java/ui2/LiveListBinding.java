/*
 * Inflates the live_list layout and looks up four children once in the constructor. The root is
 * kept as a plain View with no cast, so any root type is accepted.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

import refresh.RefreshLayout;

/** View binding of layout/live_list.xml: a refreshable list with its empty text and loading view. */
public final class LiveListBinding implements ViewBinding {
    private final View root;
    public final RefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final TextView emptyTv;
    public final ProgressBar loadingView;

    /**
     * Lookups are unchecked: findViewById yields null for an absent id, and refreshLayout or any
     * other field then stays null.
     */
    private LiveListBinding(View root) {
        this.root = root;
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyTv = root.findViewById(R.id.emptyTv);
        loadingView = root.findViewById(R.id.loadingView);
    }

    public static LiveListBinding inflate(LayoutInflater inflater) {
        return new LiveListBinding(inflater.inflate(R.layout.live_list, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
