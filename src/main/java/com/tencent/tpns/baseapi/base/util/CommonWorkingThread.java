/*
 * Starts one HandlerThread on first use and posts every task to its looper, so tasks run one at a
 * time in posting order, and delayed ones run when they fall due.
 */
package com.tencent.tpns.baseapi.base.util;

import android.os.Handler;
import android.os.HandlerThread;

/** The push SDK's one background thread: tasks run in order, optionally after a delay, and can be withdrawn. */
public class CommonWorkingThread {
    private static volatile CommonWorkingThread instance;
    private final Handler handler;

    private CommonWorkingThread() {
        HandlerThread thread = new HandlerThread("tpns-working");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static CommonWorkingThread getInstance() {
        if (instance == null) {
            synchronized (CommonWorkingThread.class) {
                if (instance == null) instance = new CommonWorkingThread();
            }
        }
        return instance;
    }

    public boolean execute(TTask task) {
        // False for a null task or when the handler refuses the post, such as after its looper has
        // quit.
        return task != null && handler.post(task);
    }

    public boolean execute(TTask task, long delayMs) {
        return task != null && handler.postDelayed(task, delayMs);
    }

    public void remove(TTask task) {
        // Drops only pending posts of this same task object; a run already in progress finishes.
        if (task != null) handler.removeCallbacks(task);
    }

    public Handler getHandler() {
        return handler;
    }
}
