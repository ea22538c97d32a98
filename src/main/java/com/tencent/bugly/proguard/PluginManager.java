/*
 * Contract for fetching monitor plugins by name, checking and changing whether they run, stopping
 * all of them, and setting a PluginFactory.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

public interface PluginManager {
    MonitorPlugin getPlugin(boolean autoCreate, String pluginName);

    boolean isPluginStart(String pluginName);

    void setPluginFactory(PluginFactory pluginFactory);

    void start(String pluginName);

    void stop(String pluginName);

    void stopAll();
}
