/*
 * Static shortcuts into the current config held by ConfigManager.INSTANCE: each pair of getters
 * looks up a PluginConfig by a key from StringDecoder and casts its config field to
 * SamplingStrategy or StrategyConfig, so a plugin holding another type fails with
 * ClassCastException.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginConfig;

public class MonitorConfigAccessor {
    public static final float PERCENT_SCALE = 100.0F;

    public static PluginConfig getMonitorConfig() {
        return ConfigManager.INSTANCE.getConfig().getPluginConfig(StringDecoder._se_v1("").intern());
    }

    public static float getSampleRatio(){
        // level is read as a percentage, so a level of 25 gives 25 / 100.0 = 0.25.
        return getRateConfig().level / PERCENT_SCALE;
    }

    public static SamplingStrategy getRateConfig() {
        return (SamplingStrategy) getMonitorConfig().config;
    }

    public static PluginConfig getSampleConfig() {
        return ConfigManager.INSTANCE.getConfig().getPluginConfig(StringDecoder._se_v1("").intern());
    }

    public static StrategyConfig getThreadConfig() {
        return (StrategyConfig) getSampleConfig().config;
    }
}
