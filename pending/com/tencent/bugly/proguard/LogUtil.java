package com.tencent.bugly.proguard;

public final class LogUtil {
    public static void debug(String tag, String message) {
        Logger2.InstanceHolder.INSTANCE.d(tag, message);
    }

    public static void logWithThrowable(String tag, String message, Throwable e) {
        Logger2.InstanceHolder.INSTANCE.logWithThrowable(tag, message, e);
    }

    public static void error(String tag, String message) {
        Logger2.InstanceHolder.INSTANCE.e(tag, message);
    }

    public static void info(String tag, String message) {
        Logger2.InstanceHolder.INSTANCE.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Logger2.InstanceHolder.INSTANCE.w(tag, message);
    }
}
