/*
 * Result handler for clearing search history: failure shows the server message as a toast, and
 * success empties the search activity's suggestion list.
 */
package com.chat.uikit.moments;

import app.net.ResultCallback;

import java.util.ArrayList;

class ClearHistoryCallback implements ResultCallback {
    final MomentSearchActivity activity;

    ClearHistoryCallback(MomentSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(int code, String msg) {
        activity.showToast(msg);
    }

    @Override
    public void onSuccess(Object data) {
        activity.suggestionAdapter.setList(new ArrayList<>());
    }
}
