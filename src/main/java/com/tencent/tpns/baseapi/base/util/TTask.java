package com.tencent.tpns.baseapi.base.util;

/** A unit of work for the push SDK's working thread; {@link #TRun} is its body, errors are logged and dropped. */
public abstract class TTask implements Runnable {
    private final String name;

    public TTask() {
        this("TTask");
    }

    /** A task named for the log. */
    public TTask(String name) {
        this.name = name;
    }

    public abstract void TRun();

    @Override
    public final void run() {
        try {
            TRun();
        } catch (Throwable t) {
            Logger.e("TTask", name + " failed", t);
        }
    }
}
