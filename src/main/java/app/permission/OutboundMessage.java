package app.permission;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import app.core.AppManager;

/**
 * Whether the app may show notifications (the user has not turned them off). DeviceTokenModel keeps the
 * token of one device flag as a draft, unsent, while this is false.
 */
public final class OutboundMessage {

    private OutboundMessage() {
    }

    public static boolean isEnabled() {
        Context context = AppManager.getInstance().getContext();
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
