/*
 * Process-wide holder for the sub-process flag. A lazily created singleton is guarded by LOCK. The
 * setter notifies registered listeners synchronously, and applyLoadBias forwards a setting to
 * NativeCrashHandler when one exists.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

import java.util.ArrayList;
import java.util.List;

public class SubProcessConfig {

    public static SubProcessConfig instance;
    public static Object LOCK = new Object();
    public boolean subProcessEnabled = false;

    public List<ConfigChangeListener> listeners = new ArrayList<>();

    public static SubProcessConfig getInstance() {
        // Checks once without the lock and once with it, so only callers racing at first creation
        // contend for LOCK.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SubProcessConfig();
                }
            }
        }
        return instance;
    }

    public void addListener(ConfigChangeListener listener) {
        // Null is ignored, but duplicates are kept and are notified once for each time they were
        // added.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setSubProcessEnabled(boolean subProcessEnabled) {
        // Listeners are notified on every call, even when the value does not change.
        this.subProcessEnabled = subProcessEnabled;
        for (ConfigChangeListener listener : listeners) {
            listener.onSubProcessConfigChanged(subProcessEnabled);
        }
    }

    public boolean isSubProcessEnabled() {
        return subProcessEnabled;
    }

    public void applyLoadBias(boolean isLoadBias) {
        // Does nothing when NativeCrashHandler has no instance.
        if (NativeCrashHandler.getInstance() != null) {
            NativeCrashHandler.getInstance().setSupportLoadBias(isLoadBias);
        }
    }

    public interface ConfigChangeListener {

        void onSubProcessConfigChanged(boolean isSubProcessEnabled);

    }
}
