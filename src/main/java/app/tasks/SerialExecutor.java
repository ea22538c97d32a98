/*
 * Runs tasks one at a time, in the order they are submitted. Each command is wrapped so that, when
 * it ends, the next queued task is passed to the backing executor.
 */
package app.tasks;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs the tasks given to it one after another on a backing executor (used by app.concurrent2.DefaultTaskExecutor). */
public class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    /**
     * Holds the wrapped task now on the backing executor; null means idle.
     */
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable command) {
        tasks.add(() -> {
            try {
                command.run();
            } finally {
                // This is in finally, so a task that throws still lets the queue move on.
                scheduleNext();
            }
        });
        // Only an idle executor starts work here; otherwise the running task's finally starts the
        // next one.
        if (active == null) {
            scheduleNext();
        }
    }

    synchronized void scheduleNext() {
        // On an empty queue, poll returns null, which resets active and marks the executor idle.
        if ((active = tasks.poll()) != null) {
            executor.execute(active);
        }
    }
}
