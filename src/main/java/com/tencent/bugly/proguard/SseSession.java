/*
 * Collects latency statistics for one server-sent-event connection and reports them. When
 * sseEnabled is set at construction, it allocates six latency buckets, a handler on the SSE thread
 * looper and a timeout task; otherwise these stay null and the bucket and timer methods skip their
 * work. Each tick measures the gap since the previous event, or since the start time for the
 * first, files it in a bucket and passes it on to every MetricListener not flagged as removed.
 * scheduleTimer arms a timeout; if it fires, the task ticks once and sends the session as JSON
 * through the report dispatcher.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.sse.BuglyEventSourceListener;

import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SseSession {
    /**
     * Static, so one value governs the timeout of every session; scheduleTimer reads it each time
     * it arms.
     */
    public static int timeoutMs = 60000;
    /**
     * Read by the constructor, so changing it later does not give existing sessions buckets or a
     * handler; addListener and removeListener check it on every call.
     */
    public static boolean sseEnabled;
    private static final boolean assertionsOff = true;
    public SessionTimerTask task;
    /**
     * Only controls whether report logs the request; the upload happens either way.
     */
    public boolean active = true;
    public int count;
    /**
     * Zero means no event has been seen yet, which makes tick measure from startTimestamp.
     */
    public long lastTimeMs;
    public boolean isFailed;
    public boolean isForeground;
    public long waitTimeMs;
    public long sendInTimeMs;
    public long totalTimeMs;
    public Integer sessionID;
    public String host;
    public String tag;
    public String url;
    public Handler handler;
    /**
     * Six slots, indexed by the BUCKET_ constants that bucketIndex returns.
     */
    public int[] bucketCounters;
    /**
     * Per-bucket sums are accumulated, but buildJson writes only the counts.
     */
    public long[] bucketSumTimeMs;
    public long startTimestamp;
    /**
     * Keyed by listener key; removed listeners stay here flagged, so buildJson still serializes
     * them.
     */
    public Map<String, MetricListener> listeners = new ConcurrentHashMap<>();
    public Throwable errorCheckpoint;

    /** Fires when no event arrived within the timeout: records a tick and reports the session. */
    public static class SessionTimerTask implements Runnable {
        public SseSession eventSource;

        public SessionTimerTask(SseSession eventSource) {
            this.eventSource = eventSource;
        }

        @Override
        public void run() {
            // Removing any pending copy of this task first means a timeout is reported only once,
            // even if the task was posted again.
            this.eventSource.cancelTimer();
            this.eventSource.tick();
            this.eventSource.report();
        }
    }

    public static void tickSession(SseSession session) {
        session.tick();
    }

    public static final int BUCKET_0 = 0, BUCKET_1 = 1, BUCKET_2 = 2, BUCKET_3 = 3, BUCKET_4 = 4, BUCKET_5 = 5;
    public static final String EMPTY = "";

    /**
     * If new URL throws, for example on a malformed address, the error is logged and the fields
     * assigned after that point (host, task, sessionID) stay null while the handler, tag and url
     * are already set.
     */
    public SseSession(String str, Integer num) {
        String logTag = StringDecoder.decode("").intern();
        String message = StringDecoder.decode("").intern();
        try {
            log.Logger2.INSTANCE.debug(logTag, message + str + StringDecoder.decode("").intern() + sseEnabled
                    + StringDecoder.decode("").intern() + timeoutMs);
            if (sseEnabled) {
                this.bucketCounters = new int[6];
                Arrays.fill(this.bucketCounters, 0);
                this.bucketSumTimeMs = new long[6];
                Arrays.fill(this.bucketSumTimeMs, 0);
                this.handler = new Handler(ThreadManager.getSSEThreadLooper());
                this.tag = StringDecoder.decode("").intern();
                this.url = str;
                this.host = new URL(str).getHost();
                this.task = new SessionTimerTask(this);
                this.sessionID = num;
            }
        } catch (Throwable th) {
            log.Logger2.INSTANCE.error(logTag, EMPTY);
        }
    }

    /** Maps a duration in milliseconds to one of six latency buckets. */
    public final int bucketIndex(long j) {
        // Example: 750 ms falls in BUCKET_1; 60000 ms or more, and any negative duration, fall
        // through to BUCKET_5.
        if (0 <= j && j < 500) {
            return BUCKET_0;
        }
        if (500 <= j && j < 1000) {
            return BUCKET_1;
        }
        if (1000 <= j && j < 3000) {
            return BUCKET_2;
        }
        if (3000 <= j && j < 10000) {
            return BUCKET_3;
        }
        if (10000 <= j && j < 60000) {
            return BUCKET_4;
        }
        return BUCKET_5;
    }

    public final void tick() {
        long j = System.currentTimeMillis();
        // Every tick marks the session as foreground and tells the listeners.
        setForeground(true);
        // Example: startTimestamp 1000, no earlier event, now 1800 gives 800 ms, which lands in
        // BUCKET_1; lastTimeMs becomes 1800, so a tick at 4800 records 3000 ms in BUCKET_3.
        recordBucket(this.lastTimeMs == 0 ? j - this.startTimestamp : j - this.lastTimeMs);
        this.lastTimeMs = j;
        this.count++;
        // Drops this session's entry from the shared event-source meta map.
        BuglyEventSourceListener.EVENT_SOURCE_META_MAP.remove(this.sessionID);
        log.Logger2.INSTANCE.debug(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + this.sessionID);
    }

    public void addListener(String str) {
        if (!sseEnabled || TextUtils.isEmpty(str)) {
            return;
        }
        MetricListener metricListener = new MetricListener();
        metricListener.key = str;
        // A new listener replaces any existing one under the same key, so earlier per-key state is
        // discarded.
        this.listeners.put(str, metricListener);
    }

    public void setError(Throwable th) {
        // The error is kept for the report, and isFailed stays true for the rest of the session.
        this.errorCheckpoint = th;
        this.isFailed = true;
        for (MetricListener metricListener : this.listeners.values()) {
            if (!metricListener.removed) {
                metricListener.onError(th);
            }
        }
    }

    public void setForeground(boolean z) {
        this.isForeground = z;
        for (MetricListener metricListener : this.listeners.values()) {
            if (!metricListener.removed) {
                metricListener.onForeground(z);
            }
        }
    }

    public void cancelTimer() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.task);
        }
    }

    public void notifyDelay(long j) {
        for (MetricListener metricListener : this.listeners.values()) {
            if (!metricListener.removed) {
                metricListener.onDelay(j);
            }
        }
    }

    public void removeListener(String str) {
        if (!sseEnabled || TextUtils.isEmpty(str)) {
            return;
        }
        MetricListener metricListener = this.listeners.get(str);
        if (metricListener == null) {
            return;
        }
        // Flagged rather than deleted: the listener gets no more callbacks but is still included
        // in the report.
        metricListener.removed = true;
    }

    /**
     * Builds the request JSON, attaches buildJson output and uploads it at once with UPLOAD_ANY;
     * any failure along the way is logged and not rethrown.
     */
    public void report() {
        String str = StringDecoder.decode("").intern();
        String str2 = StringDecoder.decode("").intern();
        try {
            JSONObject request = sf_2.a(
                    app.report.CrashSdk.application,
                    StringDecoder.decode("").intern(),
                    str2,
                    app.report.CrashSdk.userMeta
            );
            //noinspection ConstantValue
            if (assertionsOff || request != null) {
                request.put(StringDecoder.decode("").intern(), buildJson());
                request.put(StringDecoder.decode("").intern(), EMPTY);
                // Logging of the full request is limited to active sessions.
                if (this.active) {
                    log.Logger2.INSTANCE.info(str, request.toString());
                }
                ReportData reportData = new ReportData(
                        app.report.CrashSdk.userMeta.uin,
                        1,
                        str2,
                        request
                );
                reportData.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_ANY);
                reporter.ReportDispatcher.INSTANCE.reportNow(reportData, null);
                return;
            }
            throw new AssertionError();
        } catch (Throwable th) {
            log.Logger2.INSTANCE.logThrowable(str, th);
        }
    }

    public void setStartTime(long j) {
        this.startTimestamp = j;
    }

    public void setTag(String str) {
        this.tag = str;
    }

    public void scheduleTimer() {
        if (this.handler != null) {
            // Cancelling first keeps at most one pending timeout, so each call restarts the full
            // timeoutMs wait.
            cancelTimer();
            this.handler.postDelayed(this.task, timeoutMs);
        }
    }

    public void setLastTime(long j) {
        this.lastTimeMs = j;
        for (MetricListener metricListener : this.listeners.values()) {
            if (!metricListener.removed) {
                metricListener.onLastTime(j);
            }
        }
    }

    /**
     * Returns null on any failure; for a session built with sseEnabled off, bucketCounters is
     * null, so reading it throws and lands here.
     */
    public final JSONObject buildJson() {
        try {
            JSONObject buildBase = JsonBuilder.createJson(JsonBuilder.BASE_PARAMS);
            buildBase.put(StringDecoder.decode("").intern(), this.url);
            buildBase.put(StringDecoder.decode("").intern(), this.tag);
            buildBase.put(StringDecoder.decode("").intern(), this.isFailed);
            buildBase.put(StringDecoder.decode("").intern(), this.isForeground);
            buildBase.put(StringDecoder.decode("").intern(), this.totalTimeMs);
            buildBase.put(StringDecoder.decode("").intern(), this.sendInTimeMs);
            buildBase.put(StringDecoder.decode("").intern(), this.startTimestamp);
            buildBase.put(StringDecoder.decode("").intern(), this.lastTimeMs);
            buildBase.put(StringDecoder.decode("").intern(), this.host);
            buildBase.put(StringDecoder.decode("").intern(), AppStateUtil.getNetworkId(ContextHolder.getContext()));
            JSONObject jSONObject2 = new JSONObject();
            // Only the six counts are written, in bucket order.
            jSONObject2.put(StringDecoder.decode("").intern(), this.bucketCounters[0]);
            jSONObject2.put(StringDecoder.decode("").intern(), this.bucketCounters[1]);
            jSONObject2.put(StringDecoder.decode("").intern(), this.bucketCounters[2]);
            jSONObject2.put(StringDecoder.decode("").intern(), this.bucketCounters[3]);
            jSONObject2.put(StringDecoder.decode("").intern(), this.bucketCounters[4]);
            jSONObject2.put(StringDecoder.decode("").intern(), this.bucketCounters[5]);
            buildBase.put(StringDecoder.decode("").intern(), jSONObject2);
            JSONArray jSONArray = new JSONArray();
            for (MetricListener metricListener : this.listeners.values()) {
                jSONArray.put(metricListener.toJson());
            }
            buildBase.put(StringDecoder.decode("").intern(), jSONArray);
            return buildBase;
        } catch (Throwable th) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder.decode("").intern(), th);
            return null;
        }
    }

    public void setSendTime(long j) {
        this.sendInTimeMs = j;
    }

    public void incrementCount() {
        // Counts an event without recording a bucket or notifying listeners, unlike tick.
        this.count++;
    }

    public void recordBucket(long j) {
        if (this.bucketCounters != null) {
            // Does nothing for sessions built with sseEnabled off, because bucketCounters is then
            // null.
            int bucketIndex = bucketIndex(j);
            if (bucketIndex != -1) {
                int[] iArr = this.bucketCounters;
                iArr[bucketIndex] = iArr[bucketIndex] + 1;
                long[] jArr = this.bucketSumTimeMs;
                jArr[bucketIndex] = jArr[bucketIndex] + j;
                for (MetricListener metricListener : this.listeners.values()) {
                    if (!metricListener.removed) {
                        metricListener.onBucket(bucketIndex, j);
                    }
                }
            }
        }
    }

    public void addTotalTime(long j) {
        // The session keeps a running total, while listeners receive only this increment.
        this.totalTimeMs += j;
        for (MetricListener metricListener : this.listeners.values()) {
            if (!metricListener.removed) {
                metricListener.onTotalTime(j);
            }
        }
    }

    public void setWaitTime(long j) {
        this.waitTimeMs = j;
    }
}
