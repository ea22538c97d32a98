/*
 * Result handler for deleting a moment from search results: failure toasts the message, and
 * success reruns the search with the current keyword so the list refreshes.
 */
package com.chat.uikit.moments;

import app.net.ResultCallback;

class DeleteMomentCallback implements ResultCallback {
    final SearchMomentActions actions;

    DeleteMomentCallback(SearchMomentActions actions) {
        this.actions = actions;
    }

    @Override
    public void onFail(int code, String msg) {
        actions.activity.showToast(msg);
    }

    @Override
    public void onSuccess(Object data) {
        actions.activity.search(actions.activity.getKeyword());
    }
}
