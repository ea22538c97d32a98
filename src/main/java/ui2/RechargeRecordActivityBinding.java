/*
 * Inflates the wallet_recharge_record layout, casts its root to LinearLayout and looks up five
 * children once. They are a list, two tab texts, a load-more text and an empty view.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/wallet_recharge_record.xml. */
public final class RechargeRecordActivityBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final TextView rechargeTab;
    public final TextView manualTab;
    public final TextView loadMoreButton;
    /**
     * emptyView is typed as plain View, so only View methods such as setVisibility apply without a
     * cast.
     */
    public final View emptyView;

    /**
     * The lookups are unchecked, so an absent id leaves its field null with no error at
     * construction.
     */
    private RechargeRecordActivityBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        recyclerView = rootView.findViewById(R.id.recyclerView);
        rechargeTab = rootView.findViewById(R.id.rechargeTab);
        manualTab = rootView.findViewById(R.id.manualTab);
        loadMoreButton = rootView.findViewById(R.id.loadMoreButton);
        emptyView = rootView.findViewById(R.id.emptyView);
    }

    public static RechargeRecordActivityBinding inflate(LayoutInflater inflater) {
        return new RechargeRecordActivityBinding(inflater.inflate(R.layout.wallet_recharge_record, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
