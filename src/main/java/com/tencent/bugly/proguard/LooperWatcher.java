/*
 * Holds one LooperMonitor for the main Looper and registers or unregisters it with
 * LooperDispatchWatcher on request. getInstance creates the single instance lazily under a lock,
 * and registered reflects the last setWatching call.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;

import com.tencent.bugly.common.looper.LooperDispatchWatcher;

public class LooperWatcher {
    public static LooperWatcher instance;

    public LooperMonitor dispatchWatcher;

    public boolean registered;

    public LooperWatcher() {
        // One monitor is created per instance and reused by every register and unregister call.
        this.dispatchWatcher = new LooperMonitor(Looper.getMainLooper());
        this.registered = false;
    }

    public static Object lock = new Object();

    public static LooperWatcher getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LooperWatcher();
                }
            }
        }

        return instance;
    }

    /**
     * registered is set after the call without checking the current state, so repeated true calls
     * pass the same monitor again.
     */
    public void setWatching(boolean watching) {
        if (watching) {
            LooperDispatchWatcher.Companion.register(Looper.getMainLooper(), dispatchWatcher);
            this.registered = true;
        } else {
            LooperDispatchWatcher.Companion.unregister(Looper.getMainLooper(), dispatchWatcher);
            this.registered = false;
        }
    }

    public LooperMonitor getWatcher() {
        return dispatchWatcher;
    }

    public boolean isWatching() {
        return this.registered;
    }
}
