/*
 * Inflates wallet_withdraw_account and keeps its account list, the add and verify buttons and the
 * empty view as fields.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/wallet_withdraw_account.xml. */
public final class BitmapUtil implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final TextView addAccountBtn;
    public final TextView verifyBtn;
    /**
     * emptyView is typed View, so any view class under that id fits.
     */
    public final View emptyView;

    private BitmapUtil(View rootView) {
        // Throws ClassCastException if the layout's root is not a LinearLayout. A missing id
        // leaves its field null.
        this.rootView = (LinearLayout) rootView;
        recyclerView = rootView.findViewById(R.id.recyclerView);
        addAccountBtn = rootView.findViewById(R.id.addAccountBtn);
        verifyBtn = rootView.findViewById(R.id.verifyBtn);
        emptyView = rootView.findViewById(R.id.emptyView);
    }

    public static BitmapUtil inflate(LayoutInflater inflater) {
        // The root is returned unattached, so the caller must add it.
        return new BitmapUtil(inflater.inflate(R.layout.wallet_withdraw_account, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
