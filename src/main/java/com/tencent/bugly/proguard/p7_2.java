package com.tencent.bugly.proguard;

import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/** Samples of the process's memory over time, so that an ANR report can show the minute before it. */
public class p7_2 {
    public static final int MAX_SAMPLES = 120;
    private final LinkedList<long[]> samples = new LinkedList<>();

    /** The one sampler. */
    public static class d_2 {
        public static final p7_2 a = new p7_2();
    }

    /** Takes one sample now: time, used Java heap, total memory. */
    public synchronized void sample() {
        Runtime rt = Runtime.getRuntime();
        samples.add(new long[]{System.currentTimeMillis(), rt.totalMemory() - rt.freeMemory(), rt.totalMemory()});
        if (samples.size() > MAX_SAMPLES) samples.removeFirst();
    }

    /** The samples taken between the two times, as JSON; null when there are none. */
    public synchronized JSONObject a(long from, long to) {
        JSONArray list = new JSONArray();
        for (long[] s : samples) {
            if (s[0] >= from && s[0] <= to) {
                list.put(new JSONArray().put(s[0]).put(s[1]).put(s[2]));
            }
        }
        if (list.length() == 0) return null;
        try {
            return new JSONObject().put("memory", list).put("uptime", SystemClock.uptimeMillis());
        } catch (JSONException e) {
            return null;
        }
    }
}
