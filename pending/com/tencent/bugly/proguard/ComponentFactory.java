package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class ComponentFactory implements ConfigProvider {
    @Override // com.tencent.bugly.proguard.ConfigProvider
    public ConfigItem2 getStrategy(String key) {
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return new ResourceThresholdConfig(key);
        }
        return null;
    }

    @Override // com.tencent.bugly.proguard.ConfigProvider
    public ReportConfig3 getConfig(String key) {
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return new MonitorConfig();
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return new ReportConfig2();
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return new CrashConfig();
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return new CrashReportConfig();
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return new ConfigSwitch();
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return new SwitchConfig();
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return new ReportConfig4();
        }
        return null;
    }
}
