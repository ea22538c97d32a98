/*
 * Form for adding a withdrawal account or editing an existing one; edit mode is chosen by whether
 * an account id extra is present. initView fills the fields from extras when editing, keeps the
 * default switch and checkbox in step, and loads the wallet account to lock the holder name or set
 * its hint. Submitting goes through RealNameGuard, validates the fields, asks for the pay password
 * and then calls update or add. The delete button asks for the password and calls
 * deleteWithdrawAccount. On success the callbacks show a toast and close the screen.
 */
package com.chat.uikit.wallet;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletAccount;

import app.net.ResultCallback;

import app.res.StringRes;

import ui2.WithdrawAccountEditBinding;

import wallet.WalletRepository;

/**
 * 提现账户新增/编辑页。
 */
public class WithdrawAccountEditActivity extends WKBaseActivity<WithdrawAccountEditBinding> {
    /**
     * Null in add mode. When editing, the same id is sent to both update and delete.
     */
    private String accountId;
    private boolean editing;
    /**
     * Controls whether the bank name and branch fields are shown and required. It is true for
     * every new account; when editing it is true only when a string extra equals a fixed value.
     */
    private boolean isDefault;

    @Override
    protected WithdrawAccountEditBinding getViewBinding() {
        return WithdrawAccountEditBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(
                editing
                        ? StringRes.edit_withdraw_account
                        : StringRes.add_withdraw_account
        );
    }

    @Override
    protected void initView() {
        accountId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        editing = accountId != null;
        if (editing) {
            String defaultText = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
            // The comparison starts from the constant, so a missing extra (null) gives false
            // instead of throwing.
            isDefault = StringDecoder._se_v1("").intern().equals(defaultText);
            wkVBinding.holderNameEt.setText(
                    getIntent().getStringExtra(StringDecoder._se_v1("").intern())
            );
            wkVBinding.bankNameEt.setText(
                    getIntent().getStringExtra(StringDecoder._se_v1("").intern())
            );
            wkVBinding.bankBranchEt.setText(
                    getIntent().getStringExtra(StringDecoder._se_v1("").intern())
            );
            // The switch's starting state comes from a boolean extra, separate from isDefault,
            // which was read as a string above.
            wkVBinding.defaultSwitch.setChecked(
                    getIntent().getBooleanExtra(
                            StringDecoder._se_v1("").intern(),
                            false
                    )
            );
            wkVBinding.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            // New accounts always start with the bank fields visible and required.
            isDefault = true;
            wkVBinding.deleteBtn.setVisibility(View.GONE);
        }
        // This must follow the isDefault assignment above. Visibility is set only here and does
        // not change when the switches are toggled later.
        updateFieldVisibility();
        // Each listener copies its state to the other widget. The inequality check in each one
        // stops the two from calling each other endlessly.
        wkVBinding.defaultSwitch.setOnCheckedChangeListener(this::syncDefaultCheckBox);
        wkVBinding.defaultCheckBox.setOnCheckedChangeListener(this::syncDefaultSwitch);
        // Copies the switch's loaded state onto the checkbox; the checkbox listener then finds the
        // switch already equal and stops.
        syncSwitches();
        applyAccountRestrictions();
        wkVBinding.submitBtn.setOnClickListener(this::onSubmitClick);
        wkVBinding.deleteBtn.setOnClickListener(this::onVerifyClick);
    }

    private void syncSwitches() {
        if (wkVBinding.defaultCheckBox.isChecked() != wkVBinding.defaultSwitch.isChecked()) {
            wkVBinding.defaultCheckBox.setChecked(wkVBinding.defaultSwitch.isChecked());
        }
    }

    private void syncDefaultCheckBox(
            CompoundButton button,
            boolean checked
    ) {
        if (wkVBinding.defaultCheckBox.isChecked() != checked) {
            wkVBinding.defaultCheckBox.setChecked(checked);
        }
    }

    private void syncDefaultSwitch(
            CompoundButton button,
            boolean checked
    ) {
        if (wkVBinding.defaultSwitch.isChecked() != checked) {
            wkVBinding.defaultSwitch.setChecked(checked);
        }
    }

    /**
     * The reply arrives asynchronously, so the holder field stays editable until then. Only a
     * real-name-verified account locks the name in edit mode or sets a hint in add mode.
     */
    private void applyAccountRestrictions() {
        WalletRepository.getInstance().loadAccount(new ResultCallback<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount result) {
                if (!RealNameGuard.isRealNameVerified(result)) {
                    return;
                }
                if (editing) {
                    wkVBinding.holderNameEt.setEnabled(false);
                    return;
                }
                wkVBinding.holderNameEt.setHint(StringRes.holder_name_hint);
            }

            @Override
            public void onFail(
                    int code,
                    String msg
            ) {
            }
        });
    }

    /**
     * When isDefault is true, all six bank name and branch views are shown; when false they are
     * set to GONE, so they take no space.
     */
    private void updateFieldVisibility() {
        int visibility = isDefault
                ? android.view.View.VISIBLE
                : android.view.View.GONE;
        wkVBinding.bankNameEt.setVisibility(visibility);
        wkVBinding.bankNameTitleTv.setVisibility(visibility);
        wkVBinding.bankNameLayout.setVisibility(visibility);
        wkVBinding.bankBranchEt.setVisibility(visibility);
        wkVBinding.bankBranchTitleTv.setVisibility(visibility);
        wkVBinding.bankBranchLayout.setVisibility(visibility);
    }

    private void onSubmitClick(View v) {
        verifyThenSubmit();
    }

    private void verifyThenSubmit() {
        RealNameGuard.runIfRealNameVerified(
                this,
                this::collectAndValidate
        );
    }

    /**
     * Every field is trimmed first. The same incomplete toast stops the submit if the holder name
     * or account number is empty, or, when isDefault, if the bank name or branch is empty. For
     * example, a non-default account with only holder and number filled in passes.
     */
    private void collectAndValidate() {
        String holderName = wkVBinding.holderNameEt.getText().toString().trim();
        String accountNumber = wkVBinding.accountNumberEt.getText().toString().trim();
        String bankName = wkVBinding.bankNameEt.getText().toString().trim();
        String bankBranch = wkVBinding.bankBranchEt.getText().toString().trim();
        if (holderName.isEmpty() || accountNumber.isEmpty()) {
            showToast(getString(StringRes.withdraw_account_incomplete));
            return;
        }
        if (isDefault
                && bankName.isEmpty()) {
            showToast(getString(StringRes.withdraw_account_incomplete));
            return;
        }
        if (isDefault
                && bankBranch.isEmpty()) {
            showToast(getString(StringRes.withdraw_account_incomplete));
            return;
        }
        // The switch is read before the dialog opens, so changes made while it is open are not
        // sent.
        boolean setDefault = wkVBinding.defaultSwitch.isChecked();
        PasswordDialog.show(
                this,
                getString(StringRes.input_pay_password),
                pay_pwd -> submitAccount(
                        holderName,
                        bankName,
                        bankBranch,
                        accountNumber,
                        setDefault,
                        pay_pwd
                )
        );
    }

    /**
     * Editing sends accountId to update, while adding sends the fixed channel type instead. Both
     * share one callback that shows a toast and finishes the screen.
     */
    private void submitAccount(
            String holderName,
            String bankName,
            String bankBranch,
            String accountNumber,
            boolean setDefault,
            String payPwd
    ) {
        WithdrawAccountSubmitCallback callback = new WithdrawAccountSubmitCallback(this);
        if (editing) {
            WalletRepository.getInstance().updateWithdrawAccount(
                    accountId,
                    holderName,
                    bankName,
                    bankBranch,
                    accountNumber,
                    setDefault,
                    payPwd,
                    callback
            );
        } else {
            WalletRepository.getInstance().addWithdrawAccount(
                    getChannelType(),
                    holderName,
                    bankName,
                    bankBranch,
                    accountNumber,
                    setDefault,
                    payPwd,
                    callback
            );
        }
    }

    /**
     * Always returns the same constant; the form offers no channel choice.
     */
    private String getChannelType() {
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Wired to the delete button; it asks for the pay password before confirmPassword sends the
     * delete request.
     */
    private void onVerifyClick(View v) {
        PasswordDialog.show(
                this,
                getString(StringRes.input_pay_password),
                this::confirmPassword
        );
    }

    /**
     * accountId is non-null here because the delete button is visible only in edit mode.
     */
    private void confirmPassword(String payPwd) {
        WalletRepository.getInstance().deleteWithdrawAccount(
                accountId,
                payPwd,
                new WithdrawAccountSaveCallback(this)
        );
    }
}
