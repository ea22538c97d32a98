package com.tencent.bugly.proguard;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

/** A span of a trace (a launch's): its trace tag, its name, the span it belongs to, and its start and end (uptime). */
public class ReportItem2 {
    public final String tag;
    public final String key;
    public final ReportItem2 parent;
    public long startTime;
    public long endTime;

    /** A span starting now. */
    public ReportItem2(String tag, String key, ReportItem2 parent) {
        this(tag, key, parent, SystemClock.uptimeMillis(), 0L);
    }

    public ReportItem2(String tag, String key, ReportItem2 parent, long startTime, long endTime) {
        this.tag = tag;
        this.key = key;
        this.parent = parent;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /** Ends the span now (once). */
    public void finish() {
        if (endTime == 0L) {
            endTime = SystemClock.uptimeMillis();
        }
    }

    public long getTime() {
        return startTime;
    }

    /** Ended, so it may be reported. */
    public boolean isReady() {
        return endTime >= startTime && endTime > 0L;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", key);
            json.put("parent", parent == null ? null : parent.key);
            json.put("start", startTime);
            json.put("duration", endTime - startTime);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
