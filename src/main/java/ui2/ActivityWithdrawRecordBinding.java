/*
 * Inflates wallet_withdraw_record and keeps the record list, the load-more button and the empty
 * view as fields.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/wallet_withdraw_record.xml. */
public final class ActivityWithdrawRecordBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final TextView loadMoreButton;
    public final TextView emptyView;

    private ActivityWithdrawRecordBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        // A missing id leaves its field null, and a view of another class throws
        // ClassCastException.
        recyclerView = rootView.findViewById(R.id.recyclerView);
        loadMoreButton = rootView.findViewById(R.id.loadMoreButton);
        emptyView = rootView.findViewById(R.id.emptyView);
    }

    public static ActivityWithdrawRecordBinding inflate(LayoutInflater inflater) {
        // The root is returned unattached, so the caller must add it.
        return new ActivityWithdrawRecordBinding(inflater.inflate(R.layout.wallet_withdraw_record, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
