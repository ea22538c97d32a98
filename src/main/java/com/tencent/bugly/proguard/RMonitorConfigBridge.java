/*
 * Maps each lifecycle callback onto the config center fetched from ConfigManager on every call:
 * start launches it, event and dispose register and unregister the given listener, and enable
 * changes toggle it.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.RestrictTo;

import com.tencent.rmonitor.base.config.ConfigManager;

/**
 * 将各回调转发给配置管理器。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RMonitorConfigBridge implements LifecycleCallback {

    @Override
    public void onStart() {
        ConfigManager.getConfigCenter().start();
    }

    @Override
    public void onEvent(MessageListener listener) {
        ConfigManager.getConfigCenter().registerListener(listener);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        ConfigManager.getConfigCenter().setEnabled(enabled);
    }

    @Override
    public void onDispose(MessageListener listener) {
        ConfigManager.getConfigCenter().unregisterListener(listener);
    }
}
