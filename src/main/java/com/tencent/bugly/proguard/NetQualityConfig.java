/*
 * A network quality configuration item that extends ConfigItem2 with switches, a url, an interval
 * and a key. It is built either by name with fixed base values or as a copy, which clone uses.
 * copyFrom lets the base class copy its part first, then copies the extra fields only from another
 * NetQualityConfig. populate reads the same fields from JSON after the base class reads its own;
 * fields whose keys are absent keep their values, except url.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

public class NetQualityConfig extends ConfigItem2 {
    public final static String TAG_A = "";
    public final static String TAG_B = "";
    public final static String TAG_C = "";

    public boolean enabled5 = true;
    public boolean monitorEnabled = true;
    public String url = null;
    /**
     * Interval in milliseconds; populate clamps negative input to zero.
     */
    public long intervalMs = 3000L;
    public boolean reportEnabled = true;
    public String key = StringDecoder._se_v1("").intern();

    public NetQualityConfig(NetQualityConfig source) {
        super(source);
        copyFrom(source);
    }

    /**
     * Passes fixed values to ConfigItem2; the fields declared here keep their initializer
     * defaults.
     */
    public NetQualityConfig(String name) {
        super(name, false, 1000, 0.0F, 200);
    }

    /**
     * ORs the inherited enabled flag, so once either side is enabled the result stays enabled. A
     * null config leaves this unchanged.
     */
    public void mergeFrom(NetQualityConfig config) {
        if (config == null) return;
        enabled = enabled || config.enabled;
    }

    @Override
    public void copyFrom(ConfigItem2 item) {
        super.copyFrom(item);

        // A plain ConfigItem2 source leaves this object's extra fields as they were.
        if (item instanceof NetQualityConfig) {
            NetQualityConfig config = (NetQualityConfig) item;
            enabled5 = config.enabled5;
            monitorEnabled = config.monitorEnabled;
            url = config.url;
            intervalMs = config.intervalMs;
            reportEnabled = config.reportEnabled;
            key = config.key;
        }
    }

    @Override
    public void populate(JSONObject data) {
        String k1 = StringDecoder._se_v1("").intern();
        String keyReport = StringDecoder._se_v1("").intern();
        String keyInterval = StringDecoder._se_v1("").intern();
        String keyMonitor = StringDecoder._se_v1("").intern();
        String keyEnabled = StringDecoder._se_v1("").intern();

        if (data == null) return;

        super.populate(data);

        try {
            // Read without a has check, so a missing key sets url to the empty string that
            // optString returns.
            url = data.optString(StringDecoder._se_v1("").intern());
            if (data.has(keyEnabled)) {
                enabled5 = data.optBoolean(keyEnabled, true);
            }
            if (data.has(keyMonitor)) {
                monitorEnabled = data.optBoolean(keyMonitor, true);
            }
            if (data.has(keyInterval)) {
                // Negative values become 0, e.g. -500 yields 0 while 2000 stays 2000.
                intervalMs = Math.max(data.optLong(keyInterval, 0L), 0L);
            }
            if (data.has(keyReport)) {
                reportEnabled = data.optBoolean(keyReport, true);
            }
            if (data.has(k1)) {
                key = data.optString(k1);
            }
        } catch (Throwable t) {
            // A failure is logged and swallowed; fields already assigned before it keep their new
            // values.
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), t);
        }
    }

    @Override
    public NetQualityConfig clone() {
        return new NetQualityConfig(this);
    }
}
