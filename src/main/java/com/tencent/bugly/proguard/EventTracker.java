/*
 * Answers strategy and config lookups for a single config name with a new ResourceImpl built from
 * that name, and returns null for any other name.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class EventTracker implements ConfigProvider {
    @Override
    public ConfigItem2 getStrategy(String configName) {
        if (StringDecoder._se_v1("").intern().equals(configName)) {
            return new ResourceImpl(configName);
        }
        return null;
    }

    @Override
    public ReportConfig3 getConfig(String configName) {
        if (StringDecoder._se_v1("").intern().equals(configName)) {
            return new ResourceImpl(configName);
        }
        return null;
    }
}
