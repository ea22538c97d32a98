package com.tencent.bugly.proguard;

/** The monitors' logger under the names some callers give it: {@link log.Logger2}. */
public final class LogProxy {
    public static final class Logger {
        public static final log.Logger2 INSTANCE = log.Logger2.INSTANCE;
    }

    public static final class Logger2 {
        public static final log.Logger2 INSTANCE = log.Logger2.INSTANCE;
    }
}
