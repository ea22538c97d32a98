/*
 * Samples message dispatches on a thread supplied by a subclass and reports slow ones. start
 * passes that thread and the SampleSettings to the LooperDispatchListener set through
 * setStackProvider. beginDetection and endDetection bracket each dispatch and forward to that
 * listener only for sampled dispatches while resumed. onAfterStack receives the collected
 * MonitorInfo and posts it to LagReporter when its duration exceeds the timeout.
 */
package com.tencent.bugly.proguard;

import android.os.Debug;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.looper.MonitorInfo;
import com.tencent.rmonitor.looper.provider.LooperDispatchListener;

public abstract class LagDetector implements hook.LooperThreadHook {
    static final String TAG = "";

    private final SampleSettings lagParam;
    private LooperDispatchListener stackProvider = null;

    /**
     * False by default, so nothing is sampled until resume is called.
     */
    private boolean isResume = false;
    /**
     * True only between a sampled beginDetection and the next endDetection, so dispatchEnd reaches
     * only dispatches that got dispatchStart.
     */
    private boolean isDetecting = false;

    public LagDetector(SampleSettings lagParam) {
        this.lagParam = lagParam;
    }

    public void beginDetection(long begin) {
        LooperDispatchListener provider = stackProvider;
        // Each dispatch is sampled independently: with sampleRate 0.1, about one call in ten
        // reaches dispatchStart while resumed; a rate of 0 samples none and 1 samples all.
        boolean enabled = isResume && Math.random() < lagParam.sampleRate;
        if (enabled && provider != null) {
            isDetecting = enabled;
            provider.dispatchStart(begin);
        }
    }

    public void endDetection(long begin, long end) {
        LooperDispatchListener container = stackProvider;

        if (isDetecting && container != null) {
            container.dispatchEnd(begin, end);
        }

        // Cleared even when no listener is set, so the next dispatch starts unsampled.
        isDetecting = false;
    }

    abstract public Thread getMonitoredThread();

    public String getMonitoredThreadName() {
        Thread target = getMonitoredThread();
        return target != null ? target.getName() : "";
    }

    public boolean isResume() {
        return isResume;
    }

    @Override
    public void onAfterStack(MonitorInfo info) {
        if (Debug.isDebuggerConnected()) {
            log.Logger2.INSTANCE.debug(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return;
        }

        // The duration must be strictly greater: with timeoutMs 200, a duration of 200 is dropped
        // and 201 is posted. The report then runs on ReportDispatcher, not on this thread.
        if (info != null && info.getDuration() > lagParam.timeoutMs) {
            reporter.ReportDispatcher.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    lag.report.LagReporter.INSTANCE.onMonitorInfo(info);
                }
            });
        }
    }

    public void pause() {
        this.isResume = false;
    }

    public void resume() {
        this.isResume = true;
    }

    public void setStackProvider(LooperDispatchListener provider) {
        this.stackProvider = provider;
    }

    /**
     * setStackProvider must be called first; with no provider or no thread, start does nothing.
     */
    public void start() {
        Thread target = getMonitoredThread();
        LooperDispatchListener container = stackProvider;

        if (container != null && target != null) {
            container.prepare(target, lagParam, this);
        }
    }

    public void stop() {
        LooperDispatchListener provider = stackProvider;
        if (provider != null) {
            provider.stop();
        }
    }
}
