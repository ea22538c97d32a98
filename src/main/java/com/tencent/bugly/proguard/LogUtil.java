/*
 * Static logging shortcuts that pass each tag and message, plus a throwable for logWithThrowable,
 * to the shared log.Logger2 instance at debug, error, info or warning level.
 */
package com.tencent.bugly.proguard;

public final class LogUtil {
    public static void debug(String tag, String message) {
        log.Logger2.INSTANCE.d(tag, message);
    }

    public static void logWithThrowable(String tag, String message, Throwable e) {
        log.Logger2.INSTANCE.logWithThrowable(tag, message, e);
    }

    public static void error(String tag, String message) {
        log.Logger2.INSTANCE.e(tag, message);
    }

    public static void info(String tag, String message) {
        log.Logger2.INSTANCE.i(tag, message);
    }

    public static void warn(String tag, String message) {
        log.Logger2.INSTANCE.w(tag, message);
    }
}
