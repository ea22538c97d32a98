/*
 * Inflates the wallet_transfer_detail layout, casts its root to LinearLayout and looks up thirteen
 * children once with unchecked findViewById. The claim and confirm buttons, the claim section and
 * its animation view are all bound together, and this class sets no state on them.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.wallet.SuccessCheckView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/wallet_transfer_detail.xml. */
public final class TransferDetailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView claimButton;
    public final TextView confirmButton;
    public final AvatarView avatarView;
    public final TextView payerNameText;
    public final TextView payerText;
    public final TextView payeeText;
    /**
     * amountView is typed TextView, so setText applies to it directly.
     */
    public final TextView amountView;
    public final TextView statusText;
    /**
     * claimAnimationView uses the same SuccessCheckView class as TransferBinding's success
     * animation; a view of another class at this id fails the cast.
     */
    public final SuccessCheckView claimAnimationView;
    public final TextView hintText;
    public final LinearLayout claimSection;
    public final TextView noteText;
    /**
     * orderNoText here is a TextView, whereas TransferBinding types its orderNoText as EditText,
     * so code written for one does not compile against the other.
     */
    public final TextView orderNoText;

    /**
     * The root cast throws ClassCastException for a root that is not a LinearLayout. After it, an
     * absent id leaves its field null with no error.
     */
    private TransferDetailBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        claimButton = rootView.findViewById(R.id.claimButton);
        confirmButton = rootView.findViewById(R.id.confirmButton);
        avatarView = rootView.findViewById(R.id.avatarView);
        payerNameText = rootView.findViewById(R.id.payerNameText);
        payerText = rootView.findViewById(R.id.payerText);
        payeeText = rootView.findViewById(R.id.payeeText);
        amountView = rootView.findViewById(R.id.amountView);
        statusText = rootView.findViewById(R.id.statusText);
        claimAnimationView = rootView.findViewById(R.id.claimAnimationView);
        hintText = rootView.findViewById(R.id.hintText);
        claimSection = rootView.findViewById(R.id.claimSection);
        noteText = rootView.findViewById(R.id.noteText);
        orderNoText = rootView.findViewById(R.id.orderNoText);
    }

    public static TransferDetailBinding inflate(LayoutInflater inflater) {
        return new TransferDetailBinding(inflater.inflate(R.layout.wallet_transfer_detail, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
