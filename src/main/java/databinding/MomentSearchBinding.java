/*
 * Binds the moment search layout: a keyword EditText and search button, a history RecyclerView
 * with a clear control, a results RecyclerView and an empty text. inflate creates the tree and the
 * constructor resolves each id once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/moment_search.xml. */
public final class MomentSearchBinding implements ViewBinding {
    /**
     * Cast from the inflated root, so the layout's top element must be a LinearLayout.
     */
    private final LinearLayout rootView;
    public final EditText keywordInput;
    public final Button searchButton;
    /**
     * Two separate lists are held here: this one for search history and recyclerView for results.
     * Each needs its own adapter.
     */
    public final RecyclerView historyRecyclerView;
    public final TextView clearHistoryButton;
    public final RecyclerView recyclerView;
    public final TextView emptyView;

    /**
     * Lookups take the first matching id in the tree, or null when it is absent. A view of the
     * wrong class throws ClassCastException on assignment.
     */
    private MomentSearchBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        keywordInput = rootView.findViewById(R.id.keywordInput);
        searchButton = rootView.findViewById(R.id.searchButton);
        historyRecyclerView = rootView.findViewById(R.id.historyRecyclerView);
        clearHistoryButton = rootView.findViewById(R.id.clearHistoryButton);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyView = rootView.findViewById(R.id.emptyView);
    }

    /**
     * Returns a fresh, unattached tree each time it is called.
     */
    public static MomentSearchBinding inflate(LayoutInflater inflater) {
        return new MomentSearchBinding(inflater.inflate(R.layout.moment_search, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
