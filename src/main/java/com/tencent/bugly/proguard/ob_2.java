package com.tencent.bugly.proguard;

import org.json.JSONObject;

/**
 * The lag monitor's report strategy from the config: when on (e), a lag longer than g ms is not reported, nor one
 * with fewer than i stack samples whose time beyond its samples exceeds f ms a sample.
 */
public class ob_2 extends ReportConfig3 {
    private boolean enabled;
    private long maxDuration = Long.MAX_VALUE;
    private long slackPerSample = 200;
    private int minSamples;

    public boolean e() {
        return enabled;
    }

    public long g() {
        return maxDuration;
    }

    public long f() {
        return slackPerSample;
    }

    public int i() {
        return minSamples;
    }

    @Override
    public String getReportType() {
        return "looper_strategy";
    }

    @Override
    public void populate(JSONObject json) {
        if (json == null) return;
        enabled = json.optBoolean("enabled", enabled);
        maxDuration = json.optLong("max_duration", maxDuration);
        slackPerSample = json.optLong("slack_per_sample", slackPerSample);
        minSamples = json.optInt("min_samples", minSamples);
    }
}
