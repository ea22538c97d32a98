package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The status {@link EventReporter2} reports once: its counters ({@code e}), the process ({@code f}) and device id
 * ({@code c}). It is reported as JSON only when every counter was filled ({@code i}); otherwise the reporter logs
 * which were not.
 */
public class lc_2 {
    public final jc_2 counters = new jc_2();
    public String processName = "";
    public String deviceId = "";

    public jc_2 e() {
        return counters;
    }

    public String f() {
        return processName;
    }

    public String c() {
        return deviceId;
    }

    public boolean i() {
        return counters.c() > 0 && counters.e() > 0 && counters.a() > 0;
    }

    /** Puts the counters into the report's status part. */
    public void a(JSONObject root) throws JSONException {
        root.put("success", counters.c());
        root.put("fail32", counters.e());
        root.put("fail_other", counters.a());
    }
}
