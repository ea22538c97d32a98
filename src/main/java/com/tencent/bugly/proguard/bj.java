/*
 * Plugin whose running flag follows the report quota that PluginController grants for a named key.
 * When no quota is left, start reports result 1 with a message and stays stopped; otherwise it
 * sets the flag and reports 0. stop always clears the flag and reports 0.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.rmonitor.base.plugin.monitor.PluginController;

import java.lang.ref.WeakReference;

public class bj extends BasePlugin {

    public static final String c = "";

    /**
     * Each constructor call overwrites this, so a() returns the newest instance, or null before
     * any was built or once it has been garbage collected.
     */
    public static WeakReference<bj> d;
    public boolean b = false;

    public bj() {
        d = new WeakReference<>(this);
    }

    // Returns the most recently created instance, if still alive
    public static bj a() {
        WeakReference<bj> ref = d;
        if (ref == null) {
            return null;
        }
        return ref.get();
    }

    @Override
    public String getPluginName() {
        return H61d49017._se_v1("").intern();
    }

    @Override
    public boolean isRunning() {
        return b;
    }

    @Override
    public void start() {
        boolean enabled = PluginController.INSTANCE.hasReportQuota(H61d49017._se_v1("").intern());
        String tag = H61d49017._se_v1("").intern();
        if (!enabled) {
            b = false;
            notifyStartResult(1, H61d49017._se_v1("").intern());
            log.Logger2.INSTANCE.i(tag, H61d49017._se_v1("").intern());
            return;
        }
        b = true;
        log.Logger2.INSTANCE.i(tag, H61d49017._se_v1("").intern());
        notifyStartResult(0, null);
    }

    @Override
    public void stop() {
        b = false;
        log.Logger2.INSTANCE.i(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern());
        notifyStopResult(0, null);
    }
}
