/*
 * Inflates the wallet_transfer layout, casts its root to LinearLayout and looks up nineteen
 * children once with unchecked findViewById; an absent id leaves its field null. The form views
 * and the success views, under formLayout and successLayout, are bound together whichever one is
 * shown.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.wallet.SuccessCheckView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/wallet_transfer.xml. */
public final class TransferBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final AvatarView avatarView;
    public final TextView peerUidText;
    public final TextView peerNameText;
    public final EditText amountInput;
    public final TextView submitButton;
    public final TextView viewDetailButton;
    public final TextView closeButton;
    /**
     * orderNoText is typed as EditText, unlike the TextView balanceText, so its getText returns an
     * Editable.
     */
    public final EditText orderNoText;
    public final TextView balanceText;
    public final EditText noteInput;
    /**
     * insufficientHint, peerCard, amountCard and loadingView are plain View fields, so only View
     * methods apply without a cast.
     */
    public final View insufficientHint;
    public final View peerCard;
    public final View amountCard;
    public final View loadingView;
    public final LinearLayout formLayout;
    public final LinearLayout successLayout;
    public final TextView successAmountText;
    public final TextView successMessageText;
    /**
     * The lookup casts to SuccessCheckView, so a view of another class under successAnimationView
     * fails with ClassCastException.
     */
    public final SuccessCheckView successAnimationView;

    /**
     * The root cast comes first; the lookups then run in declaration order, and none of them
     * throws for a missing id.
     */
    private TransferBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        avatarView = rootView.findViewById(R.id.avatarView);
        peerUidText = rootView.findViewById(R.id.peerUidText);
        peerNameText = rootView.findViewById(R.id.peerNameText);
        amountInput = rootView.findViewById(R.id.amountInput);
        submitButton = rootView.findViewById(R.id.submitButton);
        viewDetailButton = rootView.findViewById(R.id.viewDetailButton);
        closeButton = rootView.findViewById(R.id.closeButton);
        orderNoText = rootView.findViewById(R.id.orderNoText);
        balanceText = rootView.findViewById(R.id.balanceText);
        noteInput = rootView.findViewById(R.id.noteInput);
        insufficientHint = rootView.findViewById(R.id.insufficientHint);
        peerCard = rootView.findViewById(R.id.peerCard);
        amountCard = rootView.findViewById(R.id.amountCard);
        loadingView = rootView.findViewById(R.id.loadingView);
        formLayout = rootView.findViewById(R.id.formLayout);
        successLayout = rootView.findViewById(R.id.successLayout);
        successAmountText = rootView.findViewById(R.id.successAmountText);
        successMessageText = rootView.findViewById(R.id.successMessageText);
        successAnimationView = rootView.findViewById(R.id.successAnimationView);
    }

    public static TransferBinding inflate(LayoutInflater inflater) {
        return new TransferBinding(inflater.inflate(R.layout.wallet_transfer, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
