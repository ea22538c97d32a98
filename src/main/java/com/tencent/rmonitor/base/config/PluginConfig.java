package com.tencent.rmonitor.base.config;

/** One monitor plugin the SDK knows: its name (also its tag) and the class the plugin factory makes. */
public class PluginConfig {

    /** A plugin's settings from the config: on or off, its sample rates and how many reports a day it may send. */
    public static class Settings {
        public boolean enabled = true;
        public float sampleRate = 1f;
        public float sampleRateAlt = 1f;
        public int dailyLimit = 100;
        public int threshold;
    }

    public final String name;
    public final String tag;
    public final String className;
    public int reportNum;
    public final Settings config = new Settings();

    public PluginConfig(String name, String className) {
        this.name = name;
        this.tag = name;
        this.className = className;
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
