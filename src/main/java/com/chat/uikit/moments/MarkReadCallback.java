/*
 * Flips one moment notification to read in memory and redraws its row once the server confirms the
 * mark-read request. The activity, the notification and its list position are captured at click
 * time and reused when the request completes.
 */
package com.chat.uikit.moments;

import app.net.ResultCallback;

import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.moments.entity.MomentNotification;

class MarkReadCallback implements ResultCallback {
    final MomentNotificationsActivity activity;
    final MomentNotification notification;
    final int position;

    MarkReadCallback(MomentNotificationsActivity activity, MomentNotification notification,
                     int position) {
        this.activity = activity;
        this.notification = notification;
        this.position = position;
    }

    @Override
    public void onSuccess(Object result) {
        // The result is cast to CommonResponse, so a success result of any other type throws a
        // ClassCastException here.
        onMarkedAsRead((CommonResponse) result);
    }

    /**
     * The response body is not inspected. Reaching this method is enough to treat the item as
     * read, and only the single row at the captured position is redrawn through the activity's
     * adapter.
     */
    public void onMarkedAsRead(CommonResponse response) {
        notification.is_read = 1;
        MomentNotificationsActivity.getAdapter(activity).notifyItemChanged(position);
    }

    /**
     * Failures are ignored, so the row keeps its unread state and no message is shown.
     */
    @Override
    public void onFail(int code, String msg) {
    }
}
