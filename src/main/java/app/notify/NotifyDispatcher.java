package app.notify;

import android.content.Context;
import android.text.TextUtils;

import app.push.PushParams;
import app.ui.notify.NotificationHelper;

/**
 * Shows a pushed message as a notification: a call on the alert channel, opening the home tabs; any other
 * message on the default channel, opening its chat (the home tabs when it names no channel). Params without
 * text (a registration's) show nothing.
 */
public final class NotifyDispatcher {

    private NotifyDispatcher() {
    }

    public static void notify(Context context, PushParams params) {
        if (params == null || (TextUtils.isEmpty(params.title) && TextUtils.isEmpty(params.content))) return;
        NotificationHelper helper = NotificationHelper.INSTANCE;
        if (params.isCall) {
            helper.showMainNotification(context, helper.notificationIdOrDefault(params.messageId), params.title, params.content);
        } else {
            helper.showMessageNotification(context, helper.notificationIdFor(params.channelId), params.title, params.content,
                    params.channelId, params.channelType);
        }
    }
}
