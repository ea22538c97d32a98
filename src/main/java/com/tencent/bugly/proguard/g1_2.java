package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the battery monitor counts in one launch: who (version name, OS version, device id, app version), how many
 * location requests (f), wake locks (g), alarms (h; i wake-up, j other) were made, the time run in all, in the
 * foreground and in the background (k, l, m, ms), the app's custom data (n, o) and each stopped screen's time and
 * CPU time.
 */
public class g1_2 {
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public int g;
    public int h;
    public int i;
    public int j;
    public long k;
    public long l;
    public long m;
    public JSONObject n;
    public JSONObject o;
    final Map<String, long[]> screens = new LinkedHashMap<>();

    /** Adds a screen's time and CPU time (ms) since the last sample. */
    public synchronized void a(String screen, long wallMs, long cpuMs) {
        long[] sums = screens.get(screen);
        if (sums == null) {
            screens.put(screen, new long[]{wallMs, cpuMs});
        } else {
            sums[0] += wallMs;
            sums[1] += cpuMs;
        }
    }

    /** Each screen's time and CPU time, by screen. */
    public synchronized JSONObject a() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, long[]> entry : screens.entrySet()) {
            JSONObject sums = new JSONObject();
            sums.put("time", entry.getValue()[0]);
            sums.put("cpu_time", entry.getValue()[1]);
            json.put(entry.getKey(), sums);
        }
        return json;
    }
}
