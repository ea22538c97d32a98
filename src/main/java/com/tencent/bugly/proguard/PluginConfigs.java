package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginConfig;

/** The plugin configs LagReporter asks before it dumps the heap. */
public final class PluginConfigs {
    private PluginConfigs() {
    }

    /** A plugin config that may refuse a dump for the value (a lag, a memory size) that asked for it. */
    public interface DumpControl {
        boolean isAllowed(long value);
    }

    /** A plugin known by name: its config item is the one the config holds under that name, null when none. */
    public static final class PluginEntry {
        public final String name;

        public PluginEntry(String name) {
            this.name = name;
        }

        public ConfigItem2 getConfig() {
            PluginConfig config = ConfigManager.getConfig().getPluginConfig(name);
            return config == null ? null : config.config;
        }
    }

    public static final class PluginRegistry {
        /** The lag plugin, under the name LagReporter gives itself. */
        public static final PluginEntry lagPlugin = new PluginEntry(LagReporter.TAG);
    }
}
