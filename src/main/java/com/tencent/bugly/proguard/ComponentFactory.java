/*
 * Maps a string key to a newly built config object. getStrategy can return one type and getConfig
 * one of seven, and a key that matches no branch gives null. Keys are compared with equals in the
 * order written, so the first branch that matches wins.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class ComponentFactory implements ConfigProvider {
    @Override // com.tencent.bugly.proguard.ConfigProvider
    public ConfigItem2 getStrategy(String key) {
        // The matching key is passed on to the new object's constructor.
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return new ResourceImpl(key);
        }
        return null;
    }

    @Override // com.tencent.bugly.proguard.ConfigProvider
    public ReportConfig3 getConfig(String key) {
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return new i3_2();
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return new ReportConfig2();
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return new CrashConfig();
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return new g5_2();
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return new SwitchConfigItem();
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return new SwitchConfig();
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return new ob_2();
        }
        return null;
    }
}
