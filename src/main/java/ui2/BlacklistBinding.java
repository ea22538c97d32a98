/*
 * Inflates the blacklist layout and keeps its FrameLayout root and seven child views as fields.
 * The fields are looked up once, in the constructor. inflate is the only way to create an
 * instance, and nothing is re-queried afterwards.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.chat.uikit.R;

/** View binding of layout/blacklist.xml. */
public final class BlacklistBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final RecyclerView recyclerView;
    public final RecyclerView listView;
    public final TextView emptyView;
    public final TextView nodataTv;
    public final TextView emptyTv;
    public final TextView statusTv;
    public final ProgressBar loadingView;

    /**
     * The root is cast to FrameLayout, so a layout with any other root type fails here with
     * ClassCastException. Each findViewById returns null for an absent id, and that field then
     * stays null; construction does not fail.
     */
    private BlacklistBinding(View rootView) {
        this.rootView = (FrameLayout) rootView;
        recyclerView = rootView.findViewById(R.id.recyclerView);
        listView = rootView.findViewById(R.id.listView);
        emptyView = rootView.findViewById(R.id.emptyView);
        nodataTv = rootView.findViewById(R.id.nodataTv);
        emptyTv = rootView.findViewById(R.id.emptyTv);
        statusTv = rootView.findViewById(R.id.statusTv);
        loadingView = rootView.findViewById(R.id.loadingView);
    }

    public static BlacklistBinding inflate(LayoutInflater inflater) {
        return new BlacklistBinding(inflater.inflate(R.layout.blacklist, null, false));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
