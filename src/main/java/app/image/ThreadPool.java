package app.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A queue of background tasks run by a fixed number of threads, in order when there is one. */
public class ThreadPool {
    private final ExecutorService executor;

    public ThreadPool(int threads) {
        executor = Executors.newFixedThreadPool(threads);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
