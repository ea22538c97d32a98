/*
 * Inflates the red-packet send layout and looks up each of its views by id once, keeping them in
 * public final fields so callers reach them without further lookups. Instances come only from
 * inflate. Inflate works without a parent, so the caller must attach getRoot() to a container or
 * set it as content before anything shows.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.chat.base.ui.components.AvatarView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/wallet_red_packet_send.xml. */
public final class WalletRedPacketSendBinding implements ViewBinding {
    /**
     * Typed as LinearLayout because the constructor casts the inflated view, so a layout whose
     * root is another type fails here with a ClassCastException.
     */
    private final LinearLayout rootView;
    public final TextView targetNameTv;
    public final AvatarView avatarView;
    public final LinearLayout modeSwitchLayout;
    public final LinearLayout countLayout;
    public final EditText noteEt;
    public final TextView normalModeTv;
    public final TextView countModeTv;
    public final EditText amountEt;
    public final EditText countEt;
    public final TextView sendBtn;
    public final TextView detailBtn;
    public final TextView closeBtn;
    public final View modeIndicatorView;
    public final TextView balanceTv;
    public final View loadingView;
    public final LinearLayout formLayout;
    public final LinearLayout successLayout;
    public final View successCheckView;
    public final TextView successAmountTv;
    public final TextView totalAmountTv;
    public final LinearLayout headerLayout;
    public final LinearLayout amountLayout;
    public final LinearLayout noteLayout;
    public final LinearLayout balanceLayout;
    public final LinearLayout totalLayout;
    public final TextView countHintTv;

    /**
     * Each lookup searches the tree under the root, and an id absent from the layout leaves its
     * field null instead of throwing, so callers reading optional views must check for null.
     */
    private WalletRedPacketSendBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        targetNameTv = rootView.findViewById(R.id.targetNameTv);
        avatarView = rootView.findViewById(R.id.avatarView);
        modeSwitchLayout = rootView.findViewById(R.id.modeSwitchLayout);
        countLayout = rootView.findViewById(R.id.countLayout);
        noteEt = rootView.findViewById(R.id.noteEt);
        normalModeTv = rootView.findViewById(R.id.normalModeTv);
        countModeTv = rootView.findViewById(R.id.countModeTv);
        amountEt = rootView.findViewById(R.id.amountEt);
        countEt = rootView.findViewById(R.id.countEt);
        sendBtn = rootView.findViewById(R.id.sendBtn);
        detailBtn = rootView.findViewById(R.id.detailBtn);
        closeBtn = rootView.findViewById(R.id.closeBtn);
        modeIndicatorView = rootView.findViewById(R.id.modeIndicatorView);
        balanceTv = rootView.findViewById(R.id.balanceTv);
        loadingView = rootView.findViewById(R.id.loadingView);
        formLayout = rootView.findViewById(R.id.formLayout);
        successLayout = rootView.findViewById(R.id.successLayout);
        successCheckView = rootView.findViewById(R.id.successCheckView);
        successAmountTv = rootView.findViewById(R.id.successAmountTv);
        totalAmountTv = rootView.findViewById(R.id.totalAmountTv);
        headerLayout = rootView.findViewById(R.id.headerLayout);
        amountLayout = rootView.findViewById(R.id.amountLayout);
        noteLayout = rootView.findViewById(R.id.noteLayout);
        balanceLayout = rootView.findViewById(R.id.balanceLayout);
        totalLayout = rootView.findViewById(R.id.totalLayout);
        countHintTv = rootView.findViewById(R.id.countHintTv);
    }

    public static WalletRedPacketSendBinding inflate(LayoutInflater inflater) {
        // Inflating with a null parent and attachToRoot false means the root's layout_* attributes
        // have no parent to be measured against until the caller adds the view somewhere.
        return new WalletRedPacketSendBinding(inflater.inflate(R.layout.wallet_red_packet_send, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
