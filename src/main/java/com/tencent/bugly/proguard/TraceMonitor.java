package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

/** The trace records {@link ReportQueueHelper} reports: only those with an id go out. */
public class TraceMonitor {

    public static class TraceRecord {
        public int id;
        public int status;

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", id);
                json.put("status", status);
            } catch (JSONException ignored) {
            }
            return json;
        }
    }
}
