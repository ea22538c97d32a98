/*
 * Inflates wallet_withdraw_detail and keeps its views as fields. The amount, status, account,
 * order number and failure reason come first, then three progress steps. Step one has an icon and
 * a time. Step two has an icon, a status and a hint. Step three has an icon and a text.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/wallet_withdraw_detail.xml. */
public final class ActivityWithdrawDetailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView amountText;
    public final TextView statusView;
    public final TextView amountDescText;
    public final TextView accountText;
    public final TextView defaultAccountTag;
    public final TextView orderNoText;
    public final TextView failReasonText;
    public final ImageView stepOneIcon;
    public final TextView stepOneTimeText;
    public final ImageView stepTwoIcon;
    public final TextView stepTwoStatusText;
    public final TextView stepTwoHintText;
    public final ImageView stepThreeIcon;
    public final TextView stepThreeText;

    private ActivityWithdrawDetailBinding(View rootView) {
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        this.rootView = (LinearLayout) rootView;
        // A missing id leaves its field null, and a view of the wrong class under an id throws
        // ClassCastException here.
        amountText = rootView.findViewById(R.id.amountText);
        statusView = rootView.findViewById(R.id.statusView);
        amountDescText = rootView.findViewById(R.id.amountDescText);
        accountText = rootView.findViewById(R.id.accountText);
        defaultAccountTag = rootView.findViewById(R.id.defaultAccountTag);
        orderNoText = rootView.findViewById(R.id.orderNoText);
        failReasonText = rootView.findViewById(R.id.failReasonText);
        stepOneIcon = rootView.findViewById(R.id.stepOneIcon);
        stepOneTimeText = rootView.findViewById(R.id.stepOneTimeText);
        stepTwoIcon = rootView.findViewById(R.id.stepTwoIcon);
        stepTwoStatusText = rootView.findViewById(R.id.stepTwoStatusText);
        stepTwoHintText = rootView.findViewById(R.id.stepTwoHintText);
        stepThreeIcon = rootView.findViewById(R.id.stepThreeIcon);
        stepThreeText = rootView.findViewById(R.id.stepThreeText);
    }

    public static ActivityWithdrawDetailBinding inflate(LayoutInflater inflater) {
        // The root is returned unattached, so the caller must add it, for example through
        // setContentView.
        return new ActivityWithdrawDetailBinding(inflater.inflate(R.layout.wallet_withdraw_detail, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
