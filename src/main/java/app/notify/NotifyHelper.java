package app.notify;

import android.text.TextUtils;

/** Reading pushed payloads. */
public final class NotifyHelper {

    private NotifyHelper() {
    }

    /** The first value that is not empty, or null. */
    public static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) return value;
        }
        return null;
    }
}
