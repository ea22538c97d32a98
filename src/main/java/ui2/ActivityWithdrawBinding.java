/*
 * Inflates wallet_withdraw and looks up its views by id once, keeping them as fields for the
 * withdrawal screen. The three steps each have a circle, a label and a layout: account, amount and
 * confirm. btnPrev and btnNext move between them. inflate gives no parent, so the root gets parent
 * layout params only when the caller attaches it, for example with setContentView(getRoot()).
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/wallet_withdraw.xml. */
public final class ActivityWithdrawBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * layoutBottom, layoutSelectAccount, progressBar and the step layouts are typed View, so any
     * view class under those ids fits.
     */
    public final View layoutBottom;
    public final TextView tvStepCircleAccount;
    public final TextView tvStepCircleAmount;
    public final TextView tvStepCircleConfirm;
    public final TextView tvStepLabelAccount;
    public final TextView tvStepLabelAmount;
    public final TextView tvStepLabelConfirm;
    public final TextView btnPrev;
    public final TextView btnNext;
    public final View layoutSelectAccount;
    public final TextView tvWithdrawAll;
    public final EditText etAmount;
    public final TextView btnAddAccount;
    public final View progressBar;
    public final View layoutStepAccount;
    public final View layoutStepAmount;
    public final View layoutStepConfirm;
    public final TextView tvAmountInfo;
    public final TextView tvAmountError;
    public final ImageView ivConfirmChannel;
    public final TextView tvConfirmAccount;
    public final EditText tvAccount;
    public final TextView tvConfirmAmount;
    public final TextView tvConfirmAmountDetail;
    public final ImageView ivChannel;
    public final TextView tvBalance;

    private ActivityWithdrawBinding(View rootView) {
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        this.rootView = (LinearLayout) rootView;
        // Each lookup searches the whole inflated tree. An id the layout lacks leaves its field
        // null, and a view of another class under an id throws ClassCastException at the
        // assignment.
        layoutBottom = rootView.findViewById(R.id.layoutBottom);
        tvStepCircleAccount = rootView.findViewById(R.id.tvStepCircleAccount);
        tvStepCircleAmount = rootView.findViewById(R.id.tvStepCircleAmount);
        tvStepCircleConfirm = rootView.findViewById(R.id.tvStepCircleConfirm);
        tvStepLabelAccount = rootView.findViewById(R.id.tvStepLabelAccount);
        tvStepLabelAmount = rootView.findViewById(R.id.tvStepLabelAmount);
        tvStepLabelConfirm = rootView.findViewById(R.id.tvStepLabelConfirm);
        btnPrev = rootView.findViewById(R.id.btnPrev);
        btnNext = rootView.findViewById(R.id.btnNext);
        layoutSelectAccount = rootView.findViewById(R.id.layoutSelectAccount);
        tvWithdrawAll = rootView.findViewById(R.id.tvWithdrawAll);
        etAmount = rootView.findViewById(R.id.etAmount);
        btnAddAccount = rootView.findViewById(R.id.btnAddAccount);
        progressBar = rootView.findViewById(R.id.progressBar);
        layoutStepAccount = rootView.findViewById(R.id.layoutStepAccount);
        layoutStepAmount = rootView.findViewById(R.id.layoutStepAmount);
        layoutStepConfirm = rootView.findViewById(R.id.layoutStepConfirm);
        tvAmountInfo = rootView.findViewById(R.id.tvAmountInfo);
        tvAmountError = rootView.findViewById(R.id.tvAmountError);
        ivConfirmChannel = rootView.findViewById(R.id.ivConfirmChannel);
        tvConfirmAccount = rootView.findViewById(R.id.tvConfirmAccount);
        // tvAccount is typed EditText, so the view with that id must be an EditText or a subclass.
        tvAccount = rootView.findViewById(R.id.tvAccount);
        tvConfirmAmount = rootView.findViewById(R.id.tvConfirmAmount);
        tvConfirmAmountDetail = rootView.findViewById(R.id.tvConfirmAmountDetail);
        ivChannel = rootView.findViewById(R.id.ivChannel);
        tvBalance = rootView.findViewById(R.id.tvBalance);
    }

    public static ActivityWithdrawBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the view comes back unattached and the caller
        // must add it.
        return new ActivityWithdrawBinding(inflater.inflate(R.layout.wallet_withdraw, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
