/*
 * Keeps the process-exit collection's switch and sample rate, which populate reads from a JSON
 * config. Until a config sets them, collection is on and the rate is 1.0.
 */
package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

/** The remote switch of the process-exit collection and its sample rate. */
public class CrashConfig extends ReportConfig3 {
    public boolean enabled = true;
    public double sampleRate = 1.0;

    @Override
    public String getReportType() {
        return CRASH;
    }

    @Override
    public void populate(JSONObject json) throws JSONException {
        // A key absent from the JSON leaves its field unchanged.
        enabled = json.optBoolean("enabled", enabled);
        sampleRate = json.optDouble("sample_ratio", sampleRate);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public double getSampleRate() {
        return sampleRate;
    }
}
