package app.concurrent2;

import app.tasks.SerialExecutor;

import java.util.concurrent.Executor;

/** The executors a task runner hands out (implemented by DefaultTaskExecutor). */
public interface AttaEvent {
    Executor getMainThreadExecutor();

    SerialExecutor getSerialExecutor();
}
