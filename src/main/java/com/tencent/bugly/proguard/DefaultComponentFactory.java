/*
 * Maps a strategy name to a new config object: a LagStrategyConfig for the first decoded name, a
 * ConfigStore for the second, and null for any other name. getConfig always returns null.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class DefaultComponentFactory implements ConfigProvider {
    @Override
    public ConfigItem2 getStrategy(String str) {
        if (StringDecoder._se_v1("").intern().equals(str)) {
            return new LagStrategyConfig();
        }
        if (StringDecoder._se_v1("").intern().equals(str)) {
            return new ConfigStore();
        }
        return null;
    }

    @Override 
    public ReportConfig3 getConfig(String str) {
        return null;
    }
}
