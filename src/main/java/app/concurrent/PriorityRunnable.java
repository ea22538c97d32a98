package app.concurrent;

import android.os.Process;

final class PriorityRunnable implements Runnable {

    private final Runnable task;

    public PriorityRunnable(Runnable task, int priority) {
        this.task = task;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(0);
        task.run();
    }
}
