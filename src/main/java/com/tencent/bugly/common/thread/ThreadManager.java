package com.tencent.bugly.common.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** The SDK's worker threads: a looper thread for logging and errors, and one for the monitors. */
public final class ThreadManager {
    private static HandlerThread logThread;
    private static HandlerThread monitorThread;
    private static Handler monitorHandler;

    private ThreadManager() {
    }

    public static synchronized Looper getLogAndErrorThreadLooper() {
        if (logThread == null) {
            logThread = new HandlerThread("bugly-log");
            logThread.start();
        }
        return logThread.getLooper();
    }

    public static synchronized Looper getMonitorThreadLooper() {
        if (monitorThread == null) {
            monitorThread = new HandlerThread("bugly-monitor");
            monitorThread.start();
        }
        return monitorThread.getLooper();
    }

    private static synchronized Handler getMonitorHandler() {
        if (monitorHandler == null) monitorHandler = new Handler(getMonitorThreadLooper());
        return monitorHandler;
    }

    public static boolean inMonitorThread() {
        return Looper.myLooper() == getMonitorThreadLooper();
    }

    public static void runInMonitorThread(Runnable runnable, long delayMillis) {
        getMonitorHandler().postDelayed(runnable, delayMillis);
    }

    /** Takes back a runnable posted to the monitor thread that has not run yet. */
    public static void cancelFromMonitorThread(Runnable runnable) {
        getMonitorHandler().removeCallbacks(runnable);
    }

    public static void runInLogThread(Runnable runnable, long delayMillis) {
        new Handler(getLogAndErrorThreadLooper()).postDelayed(runnable, delayMillis);
    }
}
