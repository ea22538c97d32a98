package com.tencent.rmonitor.base.config;

import com.tencent.bugly.proguard.ConfigItem2;

/**
 * One monitor plugin the SDK knows: its name (also its tag), the class the plugin factory makes, and its config
 * item (on or off, {@code count} reports a day, the sample rates {@code threshold} and {@code ratio}).
 */
public class PluginConfig {

    public final String name;
    public final String tag;
    public final String className;
    public int reportNum;
    public final ConfigItem2 config;

    public PluginConfig(String name, String className, ConfigItem2 config) {
        this.name = name;
        this.tag = name;
        this.className = className;
        this.config = config;
    }

    /** Custom-data providers a plugin's report asks for its values (the app registers none). */
    public static class ProviderList {
        private final java.util.ArrayList<Object> providers = new java.util.ArrayList<>();
        public boolean disabled;

        public boolean isDisabled() {
            return disabled;
        }

        public java.util.ArrayList<Object> getProviders() {
            return providers;
        }
    }

    public static class PluginRegistry {
        public static final ProviderList providers = new ProviderList();
        public static final ProviderList fallbackProviders = new ProviderList();
    }
}
