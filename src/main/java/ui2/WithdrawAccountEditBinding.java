/*
 * Binding for the withdraw-account edit form. Its fields hold the text inputs for holder, bank,
 * branch and account number, the default-account toggles, and the delete and submit buttons. The
 * bank name and branch each have a title and a wrapping layout, so a caller can hide or show a
 * whole row for channels that do not use it.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/wallet_withdraw_account_edit.xml. */
public final class WithdrawAccountEditBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final EditText holderNameEt;
    public final EditText bankNameEt;
    public final EditText bankBranchEt;
    /**
     * The layout offers two controls for the default choice, a Switch and a CheckBox. Callers read
     * whichever one the screen actually uses.
     */
    public final Switch defaultSwitch;
    public final TextView deleteBtn;
    public final CheckBox defaultCheckBox;
    public final TextView submitBtn;
    public final TextView bankNameTitleTv;
    public final LinearLayout bankNameLayout;
    public final TextView bankBranchTitleTv;
    public final LinearLayout bankBranchLayout;
    public final EditText accountNumberEt;

    private WithdrawAccountEditBinding(View rootView) {
        // Every lookup below runs once, and a field is null if its id is missing from
        // wallet_withdraw_account_edit.
        this.rootView = (LinearLayout) rootView;
        holderNameEt = rootView.findViewById(R.id.holderNameEt);
        bankNameEt = rootView.findViewById(R.id.bankNameEt);
        bankBranchEt = rootView.findViewById(R.id.bankBranchEt);
        defaultSwitch = rootView.findViewById(R.id.defaultSwitch);
        deleteBtn = rootView.findViewById(R.id.deleteBtn);
        defaultCheckBox = rootView.findViewById(R.id.defaultCheckBox);
        submitBtn = rootView.findViewById(R.id.submitBtn);
        bankNameTitleTv = rootView.findViewById(R.id.bankNameTitleTv);
        bankNameLayout = rootView.findViewById(R.id.bankNameLayout);
        bankBranchTitleTv = rootView.findViewById(R.id.bankBranchTitleTv);
        bankBranchLayout = rootView.findViewById(R.id.bankBranchLayout);
        accountNumberEt = rootView.findViewById(R.id.accountNumberEt);
    }

    public static WithdrawAccountEditBinding inflate(LayoutInflater inflater) {
        // Inflating without a parent leaves the root unattached, so the hosting screen must add it
        // itself.
        return new WithdrawAccountEditBinding(inflater.inflate(R.layout.wallet_withdraw_account_edit, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
