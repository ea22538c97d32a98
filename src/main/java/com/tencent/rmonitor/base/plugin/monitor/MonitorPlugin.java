package com.tencent.rmonitor.base.plugin.monitor;

import com.tencent.rmonitor.base.config.PluginConfig;

/** A performance monitor the plugin manager starts and stops; it is given the config it was made from. */
public abstract class MonitorPlugin {
    private PluginConfig pluginConfig;

    public PluginConfig getPluginConfig() {
        return pluginConfig;
    }

    public void setPluginConfig(PluginConfig pluginConfig) {
        this.pluginConfig = pluginConfig;
    }

    public abstract void start();

    public abstract void stop();
}
