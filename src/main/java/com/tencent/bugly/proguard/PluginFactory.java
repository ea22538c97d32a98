/*
 * Creates a MonitorPlugin from a PluginConfig; implementations choose which plugin to return.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

/**
 * 插件工厂接口类
 */
public interface PluginFactory {

    MonitorPlugin createPlugin(PluginConfig config);

}
