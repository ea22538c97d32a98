/*
 * Inflates the search layout, casts its root to LinearLayout and looks up five children once. They
 * are a search row with its input and cancel text, plus a refreshable list.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.chat.uikit.R;
import refresh.RefreshLayout;

/** View binding of layout/search.xml. */
public final class SearchBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout searchLayout;
    public final EditText searchEt;
    public final TextView cancelTv;
    public final RefreshLayout refreshLayout;
    public final RecyclerView recyclerView;

    /**
     * The LinearLayout cast fails with ClassCastException for another root type. Each findViewById
     * returns null for an absent id, leaving that field null with no error.
     */
    private SearchBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        searchLayout = rootView.findViewById(R.id.searchLayout);
        searchEt = rootView.findViewById(R.id.searchEt);
        cancelTv = rootView.findViewById(R.id.cancelTv);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    public static SearchBinding inflate(LayoutInflater inflater) {
        return new SearchBinding(inflater.inflate(R.layout.search, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
