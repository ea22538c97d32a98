/*
 * Maps a strategy key to a freshly built configuration object by comparing it against decoded
 * constants in order, so the first equal constant wins. A null or unmatched key yields null, and
 * each match returns a new instance. getConfig returns null for every key.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class ConfigFactoryImpl implements ConfigProvider {

    @Override
    public ConfigItem2 getStrategy(String strategyKey) {
        ConfigItem2 strategy = null;
        if (StringDecoder._se_v1("").intern().equals(strategyKey)) {
            strategy = new SamplingStrategy();
        } else if (StringDecoder._se_v1("").intern().equals(strategyKey)) {
            // Constructed with a decoded name, false, 100 and 0.0F, then given level 150.
            ConfigItem2 strategyConfig = new ConfigItem2(
                    StringDecoder._se_v1("").intern(), false, 100, 0.0F);
            strategyConfig.level = 150;
            strategy = strategyConfig;
        } else if (StringDecoder._se_v1("").intern()
                .equals(strategyKey)) {
            strategy = new StrategyConfig();
        } else if (StringDecoder._se_v1("").intern().equals(strategyKey)) {
            strategy = new SamplingConfig();
        } else if (StringDecoder._se_v1("").intern().equals(strategyKey)) {
            strategy = new StorageConfig();
        } else if (StringDecoder._se_v1("").intern().equals(strategyKey)) {
            strategy = new l0_2();
        }
        return strategy;
    }

    @Override
    public ReportConfig3 getConfig(String configKey) {
        return null;
    }
}
