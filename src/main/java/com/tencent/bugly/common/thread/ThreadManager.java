/*
 * Starts one named HandlerThread per kind of job lazily, on its first request, and keeps it for
 * the life of the process; no method here quits a thread. The getters and handler accessors are
 * synchronized on the class, so concurrent first calls share a single thread and Handler. Posting
 * and cancelling on the monitor, dump and main threads each go through one cached Handler. A
 * runnable posted by a runIn method can therefore be removed by the matching cancelFrom method.
 */
package com.tencent.bugly.common.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** The SDK's worker threads: looper threads for logging and errors, the monitors, dumps and SSE timers, and the main thread. */
public final class ThreadManager {
    private static HandlerThread logThread;
    private static HandlerThread monitorThread;
    private static HandlerThread dumpThread;
    private static HandlerThread sseThread;
    private static Handler mainHandler;
    private static Handler monitorHandler;
    private static Handler dumpHandler;

    private ThreadManager() {
    }

    public static synchronized Looper getLogAndErrorThreadLooper() {
        if (logThread == null) {
            logThread = new HandlerThread("bugly-log");
            logThread.start();
        }
        // HandlerThread.getLooper blocks until the newly started thread has prepared its looper.
        return logThread.getLooper();
    }

    public static synchronized Looper getMonitorThreadLooper() {
        if (monitorThread == null) {
            monitorThread = new HandlerThread("bugly-monitor");
            monitorThread.start();
        }
        return monitorThread.getLooper();
    }

    public static synchronized Looper getDumpThreadLooper() {
        if (dumpThread == null) {
            dumpThread = new HandlerThread("bugly-dump");
            dumpThread.start();
        }
        return dumpThread.getLooper();
    }

    public static synchronized Looper getSSEThreadLooper() {
        if (sseThread == null) {
            sseThread = new HandlerThread("bugly-sse");
            sseThread.start();
        }
        return sseThread.getLooper();
    }

    private static synchronized Handler mainHandler() {
        // Rebuilt when no Handler exists yet or when the cached one is not bound to the main
        // looper.
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static synchronized Handler monitorHandler() {
        if (monitorHandler == null) {
            monitorHandler = new Handler(getMonitorThreadLooper());
        }
        return monitorHandler;
    }

    private static synchronized Handler dumpHandler() {
        if (dumpHandler == null) {
            dumpHandler = new Handler(getDumpThreadLooper());
        }
        return dumpHandler;
    }

    /**
     * Calling this starts the monitor thread if it has not been started yet.
     */
    public static boolean inMonitorThread() {
        return Looper.myLooper() == getMonitorThreadLooper();
    }

    public static void runInMonitorThread(Runnable runnable, long delayMillis) {
        // A delay of 0 queues the runnable behind messages that are already due, rather than
        // running it inline.
        monitorHandler().postDelayed(runnable, delayMillis);
    }

    public static void cancelFromMonitorThread(Runnable runnable) {
        monitorHandler().removeCallbacks(runnable);
    }

    public static void runInMainThread(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    public static void cancelFromMainThread(Runnable runnable) {
        mainHandler().removeCallbacks(runnable);
    }

    public static void runInDumpThread(Runnable runnable) {
        runInDumpThread(runnable, 0);
    }

    public static void runInDumpThread(Runnable runnable, long delayMillis) {
        dumpHandler().postDelayed(runnable, delayMillis);
    }

    public static void cancelFromDumpThread(Runnable runnable) {
        dumpHandler().removeCallbacks(runnable);
    }

    public static void runInLogThread(Runnable runnable, long delayMillis) {
        // Builds a new Handler on each call; since none is kept, this class offers no way to
        // remove a runnable posted here.
        new Handler(getLogAndErrorThreadLooper()).postDelayed(runnable, delayMillis);
    }
}
