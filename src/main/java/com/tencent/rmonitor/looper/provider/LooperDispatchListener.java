/*
 * Contract for looper dispatch listeners: prepare takes the thread, sample settings and hook,
 * dispatchStart and dispatchEnd carry timestamps, and stop ends it.
 */
package com.tencent.rmonitor.looper.provider;

import com.tencent.bugly.proguard.SampleSettings;

import hook.LooperThreadHook;

public interface LooperDispatchListener {
    void dispatchEnd(long beginTime, long endTime);

    void dispatchStart(long beginTime);

    boolean prepare(Thread thread, SampleSettings sampleSettings, LooperThreadHook looperThreadHook);

    void stop();
}
