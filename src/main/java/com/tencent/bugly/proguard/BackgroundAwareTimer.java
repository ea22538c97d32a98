/*
 * Keeps a value that lifecycle callbacks switch to foregroundTime or backgroundTime once register
 * has added this object to the lifecycle registry; until the first callback it holds the initial
 * value passed to the constructor.
 */
package com.tencent.bugly.proguard;

/**
 * Holds a value that switches between a foreground and a background setting.
 */
public class BackgroundAwareTimer extends ActivityCallbackBase {
    /**
     * Each callback overwrites this, so a value assigned directly lasts only until the next
     * switch.
     */
    public long current;
    public final long foregroundTime;
    public final long backgroundTime;

    public BackgroundAwareTimer(long initialTime, long foregroundTime, long backgroundTime) {
        current = initialTime;
        this.foregroundTime = foregroundTime;
        this.backgroundTime = backgroundTime;
    }

    public long getCurrent() {
        return current;
    }

    public void register() {
        ActivityLifecycle.LifecycleRegistry.register(this);
    }

    public void unregister() {
        ActivityLifecycle.LifecycleRegistry.unregister(this);
    }

    @Override
    public void onBackground() {
        current = backgroundTime;
    }

    @Override
    public void onForeground() {
        current = foregroundTime;
    }
}
