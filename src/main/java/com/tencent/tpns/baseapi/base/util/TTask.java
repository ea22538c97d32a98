package com.tencent.tpns.baseapi.base.util;

/** A unit of work for the push SDK's working thread; {@link #TRun} is its body, errors are logged and dropped. */
public abstract class TTask implements Runnable {

    public abstract void TRun();

    @Override
    public final void run() {
        try {
            TRun();
        } catch (Throwable t) {
            Logger.e("TTask", "task failed", t);
        }
    }
}
