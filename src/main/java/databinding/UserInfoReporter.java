/*
 * Binds the recharge detail layout. It has a content area with two alternative info blocks, one
 * manual and one for a channel, and texts for order number, amount, status, payee, account, reject
 * reason, channel, notice and expiry. It also has a QR ImageView, a pending block with indicator
 * and tip views, status title and hint texts, and created and paid time rows each wrapped in its
 * own LinearLayout. inflate builds the tree and the constructor resolves every id once. Callers
 * then toggle the blocks and rows and fill the texts through these final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/wallet_recharge_detail.xml. */
public final class UserInfoReporter implements ViewBinding {
    /**
     * The constructor casts the root to LinearLayout, so a layout with another top element throws
     * ClassCastException.
     */
    private final LinearLayout rootView;
    public final LinearLayout contentLayout;
    public final LinearLayout manualInfoLayout;
    public final LinearLayout channelInfoLayout;
    public final TextView orderNoText;
    public final TextView amountText;
    public final TextView statusText;
    public final TextView payeeText;
    public final TextView accountText;
    /**
     * The only ImageView in this binding. The caller supplies the QR bitmap or drawable.
     */
    public final ImageView qrCodeImage;
    public final TextView rejectReasonText;
    public final TextView channelText;
    public final TextView testNoticeText;
    public final TextView expiresText;
    /**
     * pendingIndicator and pendingTipView are plain View fields, so the layout may use any view
     * class for them.
     */
    public final View pendingIndicator;
    public final LinearLayout pendingLayout;
    public final View pendingTipView;
    public final TextView statusTitleText;
    public final TextView statusHintText;
    /**
     * The time texts sit inside their own LinearLayouts, so a whole row can be hidden, not just
     * its text.
     */
    public final LinearLayout createdTimeLayout;
    public final TextView createdTimeText;
    public final LinearLayout paidTimeLayout;
    public final TextView paidTimeText;

    /**
     * Each id resolves to the first view with that id in the tree, or null if absent. Typed fields
     * throw ClassCastException when the found view has another class. The references are set only
     * here and do not follow later changes to the tree.
     */
    private UserInfoReporter(View rootView) {
        this.rootView = (LinearLayout) rootView;
        contentLayout = rootView.findViewById(R.id.contentLayout);
        manualInfoLayout = rootView.findViewById(R.id.manualInfoLayout);
        channelInfoLayout = rootView.findViewById(R.id.channelInfoLayout);
        orderNoText = rootView.findViewById(R.id.orderNoText);
        amountText = rootView.findViewById(R.id.amountText);
        statusText = rootView.findViewById(R.id.statusText);
        payeeText = rootView.findViewById(R.id.payeeText);
        accountText = rootView.findViewById(R.id.accountText);
        qrCodeImage = rootView.findViewById(R.id.qrCodeImage);
        rejectReasonText = rootView.findViewById(R.id.rejectReasonText);
        channelText = rootView.findViewById(R.id.channelText);
        testNoticeText = rootView.findViewById(R.id.testNoticeText);
        expiresText = rootView.findViewById(R.id.expiresText);
        pendingIndicator = rootView.findViewById(R.id.pendingIndicator);
        pendingLayout = rootView.findViewById(R.id.pendingLayout);
        pendingTipView = rootView.findViewById(R.id.pendingTipView);
        statusTitleText = rootView.findViewById(R.id.statusTitleText);
        statusHintText = rootView.findViewById(R.id.statusHintText);
        createdTimeLayout = rootView.findViewById(R.id.createdTimeLayout);
        createdTimeText = rootView.findViewById(R.id.createdTimeText);
        paidTimeLayout = rootView.findViewById(R.id.paidTimeLayout);
        paidTimeText = rootView.findViewById(R.id.paidTimeText);
    }

    /**
     * Inflates with no parent and without attaching, so every call gives a new detached tree.
     */
    public static UserInfoReporter inflate(LayoutInflater inflater) {
        return new UserInfoReporter(inflater.inflate(R.layout.wallet_recharge_detail, null, false));
    }

    /**
     * Returns the stored root typed as LinearLayout, avoiding a cast at call sites.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
