/*
 * An Executor that also declares a check for whether the caller is on the main thread.
 */
package app.concurrent2;

import java.util.concurrent.Executor;

public interface ThreadExecutor extends Executor {

    boolean isMainThread();
}
