/*
 * Finishes an add or update started from WithdrawAccountEditActivity. On success, the returned
 * account's existing flag picks the toast: one says the account already existed, the other that it
 * was added. The editor is then finished. On failure the server message is shown and the form
 * stays open for another try.
 */
package com.chat.uikit.wallet;

import com.chat.uikit.wallet.entity.WalletWithdrawAccount;

import app.net.ResultCallback;

import app.res.StringRes;

/**
 * 提交提现账户结果回调。
 */
class WithdrawAccountSubmitCallback implements ResultCallback<WalletWithdrawAccount> {
    final WithdrawAccountEditActivity activity;

    WithdrawAccountSubmitCallback(WithdrawAccountEditActivity owner) {
        activity = owner;
    }

    @Override
    public void onSuccess(WalletWithdrawAccount result) {
        activity.showToast(
                result.existing
                        ? activity.getString(StringRes.withdraw_account_exists)
                        : activity.getString(StringRes.withdraw_account_added)
        );
        activity.finish();
    }

    @Override
    public void onFail(
            int code,
            String msg
    ) {
        activity.showToast(msg);
    }
}
