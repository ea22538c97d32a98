/*
 * Installs one MonitorConfigSource into both OkHttpCallMonitor and HttpMetricsTracker, or clears
 * both with null, and logs after each change.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class StrategyResetHelper {
    public static void clearConfigSource() {
        OkHttpCallMonitor.init((MonitorConfigSource) null);
        HttpMetricsTracker.setReporter((MonitorConfigSource) null);
        log.Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    /**
     * Both receivers get the same source, so the two HTTP monitors stay in step.
     */
    public static void applyConfigSource(MonitorConfigSource source) {
        OkHttpCallMonitor.init(source);
        HttpMetricsTracker.setReporter(source);
        log.Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
}
