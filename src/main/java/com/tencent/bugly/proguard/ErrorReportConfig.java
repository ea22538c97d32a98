/*
 * Keeps error reporting's two remote switches, which populate reads from a JSON config. Until a
 * config sets them, reporting is on and repeated errors may be merged. The report type is CRASH,
 * as in CrashConfig.
 */
package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

/** The remote switches of error reporting: reporting on, and merging of repeated errors off. */
public class ErrorReportConfig extends ReportConfig3 {
    public boolean enabled = true;
    public boolean disableErrorMerge = false;

    @Override
    public String getReportType() {
        return CRASH;
    }

    @Override
    public void populate(JSONObject json) throws JSONException {
        // Absent keys keep the current values.
        enabled = json.optBoolean("enabled", enabled);
        disableErrorMerge = json.optBoolean("disable_error_merge", disableErrorMerge);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDisableErrorMerge() {
        return disableErrorMerge;
    }
}
