/*
 * Supplies two executors: one that posts each runnable to the Android main looper through a shared
 * Handler, and a SerialExecutor that wraps the executor passed to the constructor. Both are
 * created once per instance, and each getter returns the same object every time.
 */
package app.concurrent2;

import android.os.Handler;
import android.os.Looper;

import app.tasks.SerialExecutor;

import java.util.concurrent.Executor;

public class DefaultTaskExecutor implements AttaEvent {
    /**
     * Reads mainHandler only when execute runs, so it is fine that the field is declared below
     * this one.
     */
    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            DefaultTaskExecutor.this.mainHandler.post(command);
        }
    };
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SerialExecutor serialExecutor;

    public DefaultTaskExecutor(Executor executor) {
        this.serialExecutor = new SerialExecutor(executor);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return this.mainThreadExecutor;
    }

    @Override
    public SerialExecutor getSerialExecutor() {
        return this.serialExecutor;
    }
}
