package com.tencent.bugly.proguard;

import com.tencent.rmonitor.manager.RMonitorManager;

import java.util.Collections;

/** Whether a plugin is running, as the monitors' plugin manager knows it. */
public class PluginStatus {
    private static final PluginStatus INSTANCE = new PluginStatus();

    public static PluginStatus getInstance() {
        return INSTANCE;
    }

    public boolean isStarted(String pluginName) {
        return RMonitorManager.INSTANCE.isAllPluginStarted(Collections.singletonList(pluginName));
    }
}
