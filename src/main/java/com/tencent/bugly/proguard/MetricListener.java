/*
 * Collects one span's figures through callbacks and serializes them with toJson. The counters and
 * the total only grow, and the first delay is fixed on the first onDelay call.
 */
package com.tencent.bugly.proguard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One named span inside an SSE session (begun and ended by the app): while not removed it follows the session's
 * events, keeping its own first-event delay, last event time, latency buckets, data length and failure.
 */
public class MetricListener {
    public String key;
    public boolean removed;
    public final long beginTime = System.currentTimeMillis();
    /**
     * Stays -1 until the first onDelay, so the JSON shows -1 when no event arrived.
     */
    public long firstDelayMs = -1;
    public long lastTimeMs;
    public long totalTime;
    public boolean isForeground;
    public boolean isFailed;
    public String error;
    public final int[] bucketCounters = new int[6];
    public final long[] bucketSumTimeMs = new long[6];

    public void onError(Throwable th) {
        isFailed = true;
        error = th == null ? null : th.toString();
    }

    public void onForeground(boolean foreground) {
        isForeground = foreground;
    }

    public void onDelay(long now) {
        if (firstDelayMs < 0) {
            // Measured from construction: begun at 1000 ms with the first event at 1250 gives 250;
            // later calls change nothing.
            firstDelayMs = now - beginTime;
        }
    }

    public void onLastTime(long time) {
        lastTimeMs = time;
    }

    /**
     * The index must be 0 to 5, or the array access throws ArrayIndexOutOfBoundsException.
     */
    public void onBucket(int index, long durationMs) {
        bucketCounters[index]++;
        bucketSumTimeMs[index] += durationMs;
    }

    public void onTotalTime(long length) {
        // Adds up every length it is given instead of replacing the total.
        totalTime += length;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("begin_time", beginTime);
            json.put("first_delay", firstDelayMs);
            json.put("last_time", lastTimeMs);
            json.put("total", totalTime);
            json.put("foreground", isForeground);
            json.put("failed", isFailed);
            // org.json removes the key when the value is null, so an unfailed span has no "error"
            // key.
            json.put("error", error);
            // Only the counts are written; bucketSumTimeMs stays out of the JSON.
            JSONArray buckets = new JSONArray();
            for (int count : bucketCounters) {
                buckets.put(count);
            }
            json.put("buckets", buckets);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
