/*
 * Builds one handler thread on the first getInstance call, with a Handler on its looper; post and
 * execute both queue tasks there, so tasks run one at a time in order of when they fall due.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.HandlerThread;

/** The SDK's background worker: one thread that runs posted and delayed tasks in order. */
public class TaskExecutor {
    private static TaskExecutor instance;
    private final Handler handler;

    private TaskExecutor() {
        HandlerThread thread = new HandlerThread("bugly-task");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public boolean post(Runnable task) {
        // A null task returns false without posting; false also comes back when the Handler
        // refuses the post.
        return task != null && handler.post(task);
    }

    public boolean isRunning() {
        return handler.getLooper().getThread().isAlive();
    }

    public boolean execute(Runnable task, long delayMillis) {
        // A negative delay is raised to zero, so a delay of -50 runs as soon as possible.
        return task != null && handler.postDelayed(task, Math.max(0L, delayMillis));
    }
}
