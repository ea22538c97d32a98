package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.base.plugin.monitor.Plugin;

/**
 * 插件工厂接口类
 */
public interface PluginFactory {

    Plugin createPlugin(PluginConfig config);

}
