/*
 * Ties the lag detector to one looper's dispatch callbacks. start resumes detection before it
 * registers with the watcher, and stop reverses that order. Each dispatch start records a begin
 * time, and the matching end closes the detection with that same time.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;

import com.tencent.bugly.common.looper.ILooperDispatchListener;
import com.tencent.bugly.common.looper.LooperDispatchWatcher;
import com.tencent.rmonitor.looper.provider.StackQueueProvider;

/**
 * The lag detector `LooperMonitorManager` puts on one looper: each message the looper dispatches (seen through
 * `LooperDispatchWatcher`) is a detection, its thread's stack sampled past the settings' timeout.
 */
public class MonitorTask extends LagDetector implements ILooperDispatchListener {
    private final Looper looper;
    /**
     * Shared by the start and end callbacks; one field is enough because a looper dispatches one
     * message at a time.
     */
    private volatile long begin;

    public MonitorTask(Looper looper, SampleSettings settings) {
        super(settings);
        this.looper = looper;
        // The stack provider is set here, before start can run a detection.
        setStackProvider(new StackQueueProvider());
    }

    @Override
    public Thread getMonitoredThread() {
        return looper.getThread();
    }

    @Override
    public void start() {
        super.start();
        resume();
        LooperDispatchWatcher.Companion.register(looper, this);
    }

    @Override
    public void stop() {
        LooperDispatchWatcher.Companion.unregister(looper, this);
        pause();
        super.stop();
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void onDispatchStart(String msg, long wallTime) {
        begin = System.currentTimeMillis();
        beginDetection(begin);
    }

    @Override
    public void onDispatchEnd(String msg, long wallTime, long threadTime) {
        // Uses the saved begin instead of wallTime, so both ends come from currentTimeMillis:
        // begin 5000 and end 5300 make a 300 ms dispatch.
        endDetection(begin, System.currentTimeMillis());
    }
}
