package com.tencent.bugly.library;

/** Told of a monitor's sampled value by its key (PeriodicMonitor: the frame rate, when it changes). */
public interface MonitorCallback {
    void onEvent(String key, Float value);
}
