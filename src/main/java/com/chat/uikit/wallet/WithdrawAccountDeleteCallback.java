/*
 * Handles the result of the request started from WithdrawAccountActivity's verify button. Success
 * shows a toast and reloads the list; failure shows the server message.
 */
package com.chat.uikit.wallet;

import com.alibaba.fastjson.JSONObject;

import app.net.ResultCallback;

import app.res.StringRes;

/**
 * 提现账户操作结果回调，成功后刷新列表。
 */
class WithdrawAccountDeleteCallback implements ResultCallback<JSONObject> {
    final WithdrawAccountActivity activity;

    WithdrawAccountDeleteCallback(WithdrawAccountActivity owner) {
        activity = owner;
    }

    @Override
    public void onSuccess(JSONObject result) {
        activity.showToast(activity.getString(StringRes.operation_success));
        // Calling onResume directly reruns the list load and updatePanel without any lifecycle
        // change.
        activity.onResume();
    }

    @Override
    public void onFail(
            int code,
            String msg
    ) {
        activity.showToast(msg);
    }
}
