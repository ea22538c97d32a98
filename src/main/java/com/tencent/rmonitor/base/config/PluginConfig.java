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
}
