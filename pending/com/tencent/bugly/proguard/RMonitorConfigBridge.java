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
        ConfigManager.INSTANCE.get().start();
    }

    @Override
    public void onEvent(MessageListener listener) {
        ConfigManager.INSTANCE.get().registerListener(listener);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        ConfigManager.INSTANCE.get().setEnabled(enabled);
    }

    @Override
    public void onDispose(MessageListener listener) {
        ConfigManager.INSTANCE.get().unregisterListener(listener);
    }
}
