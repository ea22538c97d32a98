/*
 * Forwards stats events to a listener created once by reflection from SlaReporter, when the nested
 * holder class is first initialised through getInstance. If creation throws, the error is logged,
 * delegate stays null and onEvent drops every event.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class MetricsHub implements StatsListener {

    public final StatsListener delegate;

    public static class SingletonHolder {
        public static MetricsHub getInstance() {
            return instance;
        }

        public static final MetricsHub instance = new MetricsHub();
    }

    public MetricsHub() {
        StatsListener listener;
        try {
            // Needs an accessible no-argument constructor; any Throwable here, including a failed
            // cast, ends in the fallback below.
            listener = (StatsListener) com.tencent.rmonitor.sla.SlaReporter.class.newInstance();
        } catch (Throwable t) {
            try {
                LogProxy.Logger2.INSTANCE.logWithThrowable("", StringDecoder._se_v1("").intern(), t);
            } finally {
                delegate = null;
            }
            return;
        }
        delegate = listener;
    }

    public static StatsListener getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public void onEvent(String str, int i, int i2, long j) {
        StatsListener statsListener = delegate;
        if (statsListener != null) {
            statsListener.onEvent(str, i, i2, j);
        }
    }
}
