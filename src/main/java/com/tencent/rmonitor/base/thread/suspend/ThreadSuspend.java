package com.tencent.rmonitor.base.thread.suspend;

/**
 * Suspends a thread while its stack is read, so the stack is consistent. Suspending needs the monitors' native
 * library; without it the thread runs on and the handle is 0.
 */
public class ThreadSuspend {
    private static final ThreadSuspend INSTANCE = new ThreadSuspend();

    public static ThreadSuspend f() {
        return INSTANCE;
    }

    /** Suspends the thread and returns the handle to resume it with. */
    public long d(Thread thread) {
        return 0L;
    }

    /** Resumes the thread of the handle. */
    public void b(long handle) {
    }
}
