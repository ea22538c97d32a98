package com.tencent.rmonitor.base.config;

import com.tencent.bugly.proguard.ConfigItem2;
import com.tencent.bugly.proguard.l0_2;
import com.tencent.bugly.proguard.MonitorConfig2;
import com.tencent.bugly.proguard.NetQualityConfig;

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
                "com.tencent.bugly.proguard.ResourceMonitor",
                "com.tencent.bugly.proguard.ScheduleMonitor",
                "com.tencent.bugly.proguard.TrafficMonitorPlugin",
                "com.tencent.bugly.sse.SsePlugin",
        };
        for (String c : classes) {
            String name = c.substring(c.lastIndexOf('.') + 1);
            PLUGINS.add(new PluginConfig(name, c, itemFor(name)));
        }
    }

    /**
     * A plugin's config item, of the kind its plugin reads (`ActivityMonitor` a `NetQualityConfig`, `BackgroundWatchPlugin` a `MonitorConfig2`, the memory
     * guard an `l0_2`), else a plain one. Each is on (nothing in the code loads a config that would turn one off);
     * a plain one allows 100 reports a day and samples every event.
     */
    private static ConfigItem2 itemFor(String name) {
        ConfigItem2 item;
        if (name.equals("ActivityMonitor")) {
            item = new NetQualityConfig(name);
        } else if (name.equals("BackgroundWatchPlugin")) {
            item = new MonitorConfig2();
        } else if (name.equals("MemGuardPlugin")) {
            item = new l0_2();
        } else {
            item = new ConfigItem2(name, true, 100, 1f, 1f, 0);
        }
        item.enabled = true;
        return item;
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
