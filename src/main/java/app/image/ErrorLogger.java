/*
 * Static wrappers over android.util.Log. The forms that take only a message use the fixed
 * ErrorLogger tag; every other form uses the tag the caller passes.
 */
package app.image;

import android.util.Log;

/** The app's error log: each entry goes to the Android log under its tag. */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Logs at error level, the same as error.
     */
    public static void log(String msg) {
        Log.e(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * logWarn and logInfo are the only methods that log below error level.
     */
    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Passing the Throwable lets Log append its stack trace to the entry.
     */
    public static void logException(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
