package com.tencent.rmonitor.base.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The monitor plugins of the SDK, each named after its class (the names the app and the config use are hidden
 * literals, so they are all the empty string and name none of these).
 */
public final class PluginCombination {
    private static final List<PluginConfig> PLUGINS = new ArrayList<>();

    static {
        String[] classes = {
                "com.tencent.bugly.proguard.ActivityMonitor",
                "com.tencent.bugly.proguard.BackgroundWatchPlugin",
                "com.tencent.bugly.proguard.ConnectivityMonitor",
                "com.tencent.bugly.proguard.HeapDumpMonitor",
                "com.tencent.bugly.proguard.LifecycleMonitor",
                "com.tencent.bugly.proguard.MemGuardPlugin",
                "com.tencent.bugly.proguard.ScheduleMonitor",
                "com.tencent.bugly.proguard.TrafficMonitorPlugin",
                "com.tencent.bugly.sse.SsePlugin",
        };
        for (String c : classes) {
            PLUGINS.add(new PluginConfig(c.substring(c.lastIndexOf('.') + 1), c));
        }
    }

    private PluginCombination() {
    }

    public static PluginConfig getPluginConfig(String name) {
        for (PluginConfig config : PLUGINS) {
            if (config.name.equals(name)) return config;
        }
        return null;
    }

    public static void forEachPlugin(java.util.function.Consumer<PluginConfig> action) {
        for (PluginConfig config : PLUGINS) action.accept(config);
    }

    public static List<PluginConfig> getAllPlugins() {
        return Collections.unmodifiableList(PLUGINS);
    }
}
