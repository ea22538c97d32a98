/*
 * Hand-written view binding for the wallet home screen. inflate builds the layout with no parent,
 * and the private constructor then looks up each child view by id once. Every child is kept in a
 * public final field, so callers reach views through the binding instead of searching the tree
 * again.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/wallet_home.xml. */
public final class WalletBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView eyeButton;
    public final TextView rechargeButton;
    public final TextView withdrawButton;
    public final TextView transferButton;
    public final TextView redPacketButton;
    public final TextView recordButton;
    public final TextView withdrawAccountButton;
    public final TextView txPasswordButton;
    public final TextView realNameButton;
    public final TextView balanceText;
    public final TextView balanceLabel;
    public final TextView retryButton;
    public final TextView accountTitle;
    public final TextView txPasswordStatus;
    public final TextView realNameStatus;

    private WalletBinding(View rootView) {
        // The cast requires the layout's top element to be a LinearLayout; any other root type
        // makes construction throw ClassCastException.
        this.rootView = (LinearLayout) rootView;
        // findViewById returns null for an id that is not in this layout, so a missing view shows
        // up only as a null field when a caller first uses it.
        eyeButton = rootView.findViewById(R.id.eyeButton);
        rechargeButton = rootView.findViewById(R.id.rechargeButton);
        withdrawButton = rootView.findViewById(R.id.withdrawButton);
        transferButton = rootView.findViewById(R.id.transferButton);
        redPacketButton = rootView.findViewById(R.id.redPacketButton);
        recordButton = rootView.findViewById(R.id.recordButton);
        withdrawAccountButton = rootView.findViewById(R.id.withdrawAccountButton);
        txPasswordButton = rootView.findViewById(R.id.txPasswordButton);
        realNameButton = rootView.findViewById(R.id.realNameButton);
        balanceText = rootView.findViewById(R.id.balanceText);
        balanceLabel = rootView.findViewById(R.id.balanceLabel);
        retryButton = rootView.findViewById(R.id.retryButton);
        accountTitle = rootView.findViewById(R.id.accountTitle);
        txPasswordStatus = rootView.findViewById(R.id.txPasswordStatus);
        realNameStatus = rootView.findViewById(R.id.realNameStatus);
    }

    public static WalletBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root's layout_* attributes are not
        // resolved against any container. The caller must attach getRoot() itself, for example
        // through setContentView.
        return new WalletBinding(inflater.inflate(R.layout.wallet_home, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        // This is the same view that inflate produced, so changes made through the fields are
        // visible under this root.
        return rootView;
    }
}
