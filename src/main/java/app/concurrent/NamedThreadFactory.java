/*
 * Creates threads through the default factory, giving every thread the same fixed name and
 * wrapping each task so its thread priority is set before it runs.
 */
package app.concurrent;

import apkmanager.stringen.v1.H61d49017;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    private final ThreadFactory defaultFactory;
    private final String name;

    public NamedThreadFactory(String name) {
        this.defaultFactory = Executors.defaultThreadFactory();
        // A null name fails here, at construction, rather than later when a thread is named.
        Preconditions.checkNotNull(name, H61d49017._se_v1("").intern());
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable command) {
        // Priority 0 is Android's default thread priority; the wrapper applies it on the new
        // thread itself once it starts.
        Thread thread = defaultFactory.newThread(new PriorityRunnable(command, 0));
        thread.setName(name);
        return thread;
    }
}
