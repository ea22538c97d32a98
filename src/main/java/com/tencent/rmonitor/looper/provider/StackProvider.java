package com.tencent.rmonitor.looper.provider;

import android.os.Looper;

import com.tencent.bugly.proguard.SampleSettings;
import com.tencent.rmonitor.looper.MonitorInfo;

import hook.LooperThreadHook;

/**
 * A looper thread's stack provider driven around each of its messages ({@code dispatchStart}/{@code dispatchEnd}
 * with the message's MonitorInfo), by its own means of sampling (QuickStackMonitor: the SDK's native sampler); it
 * watches the main thread with the default lag settings.
 */
public abstract class StackProvider {
    protected Thread looperThread = Looper.getMainLooper().getThread();
    protected SampleSettings lagParam = new SampleSettings();

    public abstract boolean init(LooperThreadHook listener);

    public abstract void checkStackTraceNormal();

    public abstract void dispatchStart(MonitorInfo monitorInfo, long startTime);

    public abstract void dispatchEnd(MonitorInfo monitorInfo, long endTime, long costTime);

    public abstract void release();

    public Thread getLooperThread() {
        return looperThread;
    }

    public SampleSettings getLagParam() {
        return lagParam;
    }

    /** Marks the message as a lag long enough to report. */
    public void appendData(MonitorInfo monitorInfo) {
        monitorInfo.setDetectedLongLag(true);
    }
}
