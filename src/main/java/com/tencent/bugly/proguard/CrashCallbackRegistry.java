package com.tencent.bugly.proguard;

/**
 * The crash callback of the monitors' process: registered once as the thread's default handler, it keeps the
 * handler that was there and hands it each uncaught crash.
 */
public class CrashCallbackRegistry implements Thread.UncaughtExceptionHandler {
    private static final CrashCallbackRegistry INSTANCE = new CrashCallbackRegistry();
    private Thread.UncaughtExceptionHandler previous;
    private boolean registered;

    public static CrashCallbackRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
