package com.tencent.bugly.proguard;

import org.json.JSONObject;

/** A report {@link ReportDispatcher} sends: made ready first, held back while the dispatcher is disabled when restricted. */
public interface ReportItem {
    void prepare();

    boolean isRestricted();

    JSONObject toJson();
}
