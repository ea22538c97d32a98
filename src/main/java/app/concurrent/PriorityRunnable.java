/*
 * Wraps a task so that the thread running it first sets its own Android priority, which stays in
 * effect after the task returns.
 */
package app.concurrent;

import android.os.Process;

final class PriorityRunnable implements Runnable {

    private final Runnable task;
    private final int priority;

    public PriorityRunnable(Runnable task, int priority) {
        this.task = task;
        this.priority = priority;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(priority);
        task.run();
    }
}
