/*
 * Mirrors twenty string resource ids from com.chat.uikit.R as static fields so callers can reach
 * them through this class. They cover weekday names, am and pm markers, relative-time phrases,
 * dialog texts and status messages.
 */
package app.core;

import com.chat.uikit.R;

/** The app's string resource ids under this name. */
public final class StringIds2 {
    /**
     * Only static ids live here, so the constructor is private.
     */
    private StringIds2() {
    }

    public static final int am = R.string.am;
    public static final int cancel = R.string.cancel;
    public static final int confirm = R.string.confirm;
    public static final int dialogCancel = R.string.dialogCancel;
    public static final int dialogConfirm = R.string.dialogConfirm;
    public static final int dialogTitle = R.string.dialogTitle;
    /**
     * The weekday ids sit in alphabetical order like the other fields, not in week order.
     */
    public static final int friday = R.string.friday;
    public static final int just_now = R.string.just_now;
    public static final int loading = R.string.loading;
    public static final int minutes_ago = R.string.minutes_ago;
    public static final int monday = R.string.monday;
    public static final int operationFailed = R.string.operationFailed;
    public static final int pm = R.string.pm;
    public static final int saturday = R.string.saturday;
    public static final int sunday = R.string.sunday;
    public static final int thursday = R.string.thursday;
    public static final int tuesday = R.string.tuesday;
    public static final int uploading = R.string.uploading;
    public static final int wednesday = R.string.wednesday;
    public static final int yesterday = R.string.yesterday;
}
