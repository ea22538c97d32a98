/*
 * Executes each command asynchronously by posting it to a Handler on the given Looper, so commands
 * run on that looper's thread in posting order.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor {

    private final Handler handler;

    public HandlerExecutor(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public final void execute(Runnable command) {
        handler.post(command);
    }
}
