package com.tencent.bugly.proguard;

import org.json.JSONObject;

/** A report the monitors' dispatcher sends: made ready, then sent as its JSON, unless restricted while those are off. */
public interface ReportItem {
    void prepare();

    boolean isRestricted();

    JSONObject toJson();
}
