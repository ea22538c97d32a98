package androidx.media3.common.util;

import android.app.NotificationChannel;

/** Makes a notification channel (Android O and later). */
public final class n_2 {
    private n_2() {
    }

    public static NotificationChannel a(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
