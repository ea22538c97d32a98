package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class StrategyResetHelper {
    public static void clearConfigSource() {
        OkHttpCallMonitor.init((MonitorConfigSource) null);
        HttpMetricsTracker.init((MonitorConfigSource) null);
        LogUtil.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static void applyConfigSource(MonitorConfigSource source) {
        OkHttpCallMonitor.init(source);
        HttpMetricsTracker.init(source);
        LogUtil.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
}
