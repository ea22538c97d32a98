/*
 * Reports the result of WithdrawAccountEditActivity's delete request. Success shows the
 * account-deleted toast and finishes the editor, so the list screen reloads in its onResume.
 * Failure shows the server message and keeps the editor open.
 */
package com.chat.uikit.wallet;

import com.alibaba.fastjson.JSONObject;

import app.net.ResultCallback;

import app.res.StringRes;

/**
 * 提现账户操作结果回调，成功后关闭页面。
 */
class WithdrawAccountSaveCallback implements ResultCallback<JSONObject> {
    final WithdrawAccountEditActivity activity;

    WithdrawAccountSaveCallback(WithdrawAccountEditActivity owner) {
        activity = owner;
    }

    @Override
    public void onSuccess(JSONObject result) {
        activity.showToast(activity.getString(StringRes.withdraw_account_deleted));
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
