package com.tencent.bugly.proguard;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The crash callbacks of the monitors' process: registered once as the thread's default handler, it keeps the
 * handler that was there as its callback and calls its callbacks with each uncaught crash.
 */
public class CrashCallbackRegistry implements Thread.UncaughtExceptionHandler {
    private static final CrashCallbackRegistry INSTANCE = new CrashCallbackRegistry();
    private final List<Thread.UncaughtExceptionHandler> callbacks = new CopyOnWriteArrayList<>();
    private boolean registered;

    public static CrashCallbackRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous != null) {
            callbacks.add(previous);
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        for (Thread.UncaughtExceptionHandler callback : callbacks) {
            callback.uncaughtException(thread, throwable);
        }
    }
}
