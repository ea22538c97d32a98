package app.task;

/**
 * Runs a {@link Task2}.
 */
public interface TaskRunner {

    interface Task2<T> {
        T execute();
    }

    Object run(Task2 task);
}
