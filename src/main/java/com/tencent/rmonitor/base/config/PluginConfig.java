package com.tencent.rmonitor.base.config;

/** One monitor plugin the SDK knows: its name (also its tag) and the class the plugin factory makes. */
public class PluginConfig {
    public final String name;
    public final String tag;
    public final String className;
    public int reportNum;

    public PluginConfig(String name, String className) {
        this.name = name;
        this.tag = name;
        this.className = className;
    }
}
