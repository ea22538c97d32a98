/*
 * Holds two feature switches read from JSON, both true unless configured otherwise. populate
 * overwrites a flag only when its key is present, so absent keys keep the current values. The
 * getters return the flags boxed as Boolean.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用或者SDK功能的开关配置
 */
public class SwitchConfigItem extends ReportConfig3 {

    public final static String KEY_REPORT_WITH_JSON = "report_with_json";
    public final static String KEY_CRASH_REPORT = "crash_report";

    public final static String KEY_ENABLED = "enabled";

    /**
     * This static is not final. It is read when each item is constructed and again inside
     * populate, so changing it affects items created or populated afterwards.
     */
    public static boolean DEFAULT_ENABLED = true;

    public boolean reportWithJson = DEFAULT_ENABLED;

    public boolean crashReport = true;

    @Override
    public String getReportType() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void populate(JSONObject json) throws JSONException {

        String crashReportKey = StringDecoder._se_v1("").intern();
        // The has() check keeps the current value when the key is absent. When the key holds no
        // usable boolean, optBoolean returns the true fallback instead.
        if (json.has(crashReportKey)) {
            crashReport = json.optBoolean(crashReportKey, true);
        }

        String reportWithJsonKey = StringDecoder._se_v1("").intern();
        if (json.has(reportWithJsonKey)) {
            reportWithJson = json.optBoolean(reportWithJsonKey, DEFAULT_ENABLED);
        }
    }

    public Boolean getCrashReport() {
        return crashReport;
    }

    public Boolean getReportWithJson() {
        return reportWithJson;
    }
}
