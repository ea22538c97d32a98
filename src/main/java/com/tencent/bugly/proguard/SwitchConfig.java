/*
 * Holds three switches for one report type, parsed from a JSON config: an enabled flag, a session
 * flag and a session threshold.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H61d49017;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchConfig extends ReportConfig3 {
    public final static String ENABLED_KEY = "enabled";
    public final static String SESSION_ENABLED_KEY = "session_enabled";
    public final static String SESSION_THRESHOLD_KEY = "session_threshold";

    public static final String USERINFO_REPORT_KEY = "userinfo_report";

    public boolean enabled;

    public boolean sessionEnabled;

    public long sessionThreshold;

    /**
     * These defaults apply until populate sees the matching key: enabled, sessions off, threshold
     * 30000.
     */
    public SwitchConfig() {
        this.enabled = true;
        this.sessionEnabled = false;
        this.sessionThreshold = 30 * 1000L;
    }

    @Override
    public String getReportType() {
        return H61d49017._se_v1("").intern();
    }

    @Override
    public void populate(JSONObject json) throws JSONException {
        if (json.has(H61d49017._se_v1("").intern())) {
            this.enabled = json.optBoolean(H61d49017._se_v1("").intern(), true);
        }
        if (json.has(H61d49017._se_v1("").intern())) {
            this.sessionEnabled = json.optBoolean(H61d49017._se_v1("").intern(), false);
        }
        if (json.has(H61d49017._se_v1("").intern())) {
            this.sessionThreshold = json.optLong(H61d49017._se_v1("").intern(), 30000L);
        }
    }

    public long getSessionThreshold() {
        return sessionThreshold;
    }

    public boolean isSessionEnabled() {
        return sessionEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
