/*
 * Measures one HttpURLConnection request and hands the result to a reporting sink. A tracker is
 * created for each connection, and its mark and addBytes methods are called as the request runs;
 * each stamps an uptime timestamp only once. finish() turns those stamps into durations stored in
 * a RequestRecord. Finished records go into the shared static RecordQueue, which flushes records
 * older than three minutes on the monitor thread, while report() hands a record over at once. Each
 * record reaches the MonitorConfigSource set by setReporter at most once, guarded by its atomic
 * finished flag and by ReportUtil.shouldFilterEvent.
 */
package com.tencent.bugly.proguard;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.network.ClientBuilder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class HttpMetricsTracker {

    /**
     * Static, so every tracker in the process feeds the same queue and the same reporter.
     */
    public static final RecordQueue recordQueue = new RecordQueue();

    /**
     * All tracker timestamps are SystemClock.uptimeMillis values, where zero means not yet
     * stamped; each mark method writes its field only while it is still zero, so the first call
     * wins.
     */
    public long startTime = 0;

    public long endTime = 0;

    public long connectStart = 0;

    public long errorTime = 0;

    public long responseStart = 0;

    public long requestEnd = 0;

    public long responseEnd = 0;

    public long responseCodeTime = 0;

    public static final boolean ENABLE_LOG = false;

    /**
     * Held weakly so the tracker does not keep the connection alive; get() can return null later,
     * and getResponseCode and markConnected cope with that.
     */
    public final WeakReference<HttpURLConnection> connectionRef;

    /**
     * Final and shared with the queue, so the tracker keeps updating the same object after it has
     * been queued.
     */
    public final RequestRecord record = new RequestRecord();

    public static class RequestRecord {

        /**
         * Epoch milliseconds from System.currentTimeMillis, unlike the uptime stamps; buildReport
         * uses it as the report timestamp.
         */
        public long wallClockStart = 0L;

        public boolean success = false;

        public long totalDuration = 0L;

        public long connectDuration = 0L;

        public long requestDuration = 0L;

        public long responseDuration = 0L;

        public long readDuration = 0L;

        public long waitDuration = 0L;

        /**
         * Stays -1 until a code is read from the connection; finish counts -1 as success.
         */
        public int responseCode = -1;

        public int fallbackCode = -1;

        public long bytesSent = 0L;

        public long bytesReceived = 0L;

        public boolean isHttps = false;

        public String url = "";
        public String protocol = "";
        public String host = "";
        public String path = "";
        public String hostName = "";
        public String query = "";
        public String method = "";
        public String extra = "";
        public Exception exception = null;
        public String errorMessage = "";

        public String stage = ""; // 事件触发阶段
        public String port = "";  // 端口号

        /**
         * Uptime at which the record was queued; zero means not queued yet, which is all
         * isFinished checks.
         */
        public long finishedTime = 0L;  // 记录完成时间
        /**
         * Separate from finishedTime: it marks the record as reported and is flipped once by
         * reportRecord, so the timer and report() cannot both hand it over.
         */
        public final AtomicBoolean finished = new AtomicBoolean(false);

        public String requestHeaderA = null;
        public String requestHeaderB = null;

        /**
         * Filled by putExtra; buildReport and toString do not read it.
         */
        public HashMap<String, String> extras = new HashMap<>();

        /**
         * Any Throwable, such as a NullPointerException from a null connection, is logged instead
         * of thrown, and fields not yet reached keep their earlier values.
         */
        public void readConnection(HttpURLConnection connection) {
            try {
                URL url = connection.getURL();
                method = connection.getRequestMethod();
                this.url = url.toString();
                this.protocol = url.getProtocol();
                this.isHttps = StringDecoder._se_v1("").intern().equals(this.protocol);
                this.host = url.getHost();
                this.path = url.getPath();
                this.query = connection.getURL().getQuery();
                this.hostName = url.getHost();
                // URL.getPort returns -1 when the URL has no explicit port, so port then holds the
                // text "-1".
                this.port = String.valueOf(url.getPort());
            } catch (Throwable e) {
                final log.Logger2 instance = log.Logger2.INSTANCE;
                instance.d(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(e, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }

        public final String emptyIfNull(final String str) {
            if (str == null) {
                return "";
            }
            return str;
        }

        public boolean isFinished() {
            return finishedTime > 0L;
        }

        /**
         * Starts from ReportUtil.createBaseInfo and fills a params JSON with request, response,
         * timing, traffic, base, error and custom data, with the two saved request headers nested
         * as their own object. If a put throws, the error is logged and the partly filled
         * CrashInfo is still returned.
         */
        public CrashInfo buildReport() {
            final String TAG = StringDecoder._se_v1("").intern();
            final String INFO = StringDecoder._se_v1("").intern();

            CrashInfo d = ReportUtil.createBaseInfo();
            try {
                d.timestamp = wallClockStart;
                d.hasException = exception != null;  // 异常标记
                d.params = new JSONObject();

                d.params.put(StringDecoder._se_v1("").intern(), d.timestamp);

                // 请求基本信息
                d.params.put(StringDecoder._se_v1("").intern(), emptyIfNull(protocol));
                d.params.put(StringDecoder._se_v1("").intern(), isHttps);
                d.params.put(StringDecoder._se_v1("").intern(), emptyIfNull(host));
                d.params.put(StringDecoder._se_v1("").intern(), emptyIfNull(path));
                d.params.put(StringDecoder._se_v1("").intern(), emptyIfNull(query));
                d.params.put(StringDecoder._se_v1("").intern(), url);
                d.params.put(StringDecoder._se_v1("").intern(), emptyIfNull(method));
                d.params.put(StringDecoder._se_v1("").intern(), emptyIfNull(d.label));

                // 响应信息
                d.params.put(StringDecoder._se_v1("").intern(), responseCode);
                d.params.put(StringDecoder._se_v1("").intern(), fallbackCode);

                // 耗时统计
                d.params.put(StringDecoder._se_v1("").intern(), totalDuration);
                // This key and the one two lines below get a fixed 0L rather than a measured
                // value.
                d.params.put(StringDecoder._se_v1("").intern(), 0L);
                d.params.put(StringDecoder._se_v1("").intern(), connectDuration);
                d.params.put(StringDecoder._se_v1("").intern(), 0L);
                d.params.put(StringDecoder._se_v1("").intern(), requestDuration);
                d.params.put(StringDecoder._se_v1("").intern(), responseDuration);
                d.params.put(StringDecoder._se_v1("").intern(), waitDuration);
                d.params.put(StringDecoder._se_v1("").intern(), readDuration);

                // 流量
                d.params.put(StringDecoder._se_v1("").intern(), bytesSent);
                d.params.put(StringDecoder._se_v1("").intern(), bytesReceived);

                d.params.put(StringDecoder._se_v1("").intern(), hostName);
                d.params.put(StringDecoder._se_v1("").intern(), port);

                // 公共信息
                ReportUtil.putBaseInfo(d.params);
                // Called after every field above, so base and error info are added to the same
                // params object.
                ReportUtil.putErrorInfo(d.params, errorMessage, exception);
                d.params.put(StringDecoder._se_v1("").intern(), CustomDataManager.getCustomData().toJson());

                // 追加请求头
                JSONObject requestInfo = new JSONObject();
                requestInfo.put(StringDecoder._se_v1("").intern(), requestHeaderA);
                requestInfo.put(StringDecoder._se_v1("").intern(), requestHeaderB);
                d.params.put(StringDecoder._se_v1("").intern(), requestInfo);

                // The header object is logged only in debug builds.
                if (ClientBuilder.isDebug()) {
                    log.Logger2.INSTANCE.d(TAG, new StringBuilder(INFO).append(requestInfo).toString());
                }
            } catch (Throwable t) {
                log.Logger2.INSTANCE.e(TAG, MessageFormatter.formatWithThrowable(StringDecoder._se_v1("").intern(), t));
            }

            return d;
        }

        /**
         * A null connection, for example after the weak reference was cleared, leaves both headers
         * null.
         */
        public void saveRequestHeaders(HttpURLConnection connection) {
            if (connection != null) {
                this.requestHeaderA = connection.getRequestProperty(StringDecoder._se_v1("").intern());
                this.requestHeaderB = connection.getRequestProperty(StringDecoder._se_v1("").intern());
            }
        }

        @Override
        public String toString() {
            return fi.a(new StringBuilder(StringDecoder._se_v1("").intern())
                            .append(url).append(StringDecoder._se_v1("").intern())
                            .append(method).append(StringDecoder._se_v1("").intern())
                            .append(responseCode).append(StringDecoder._se_v1("").intern())
                            .append(bytesSent).append(StringDecoder._se_v1("").intern())
                            .append(bytesReceived).append(StringDecoder._se_v1("").intern())
                            .append(exception).append(StringDecoder._se_v1("").intern())
                            .append(totalDuration).append(StringDecoder._se_v1("").intern())
                            .append(success).append(StringDecoder._se_v1("").intern())
                            .append(connectDuration).append(StringDecoder._se_v1("").intern())
                            .append(requestDuration).append(StringDecoder._se_v1("").intern())
                            .append(waitDuration).append(StringDecoder._se_v1("").intern())
                            .append(extra).append(StringDecoder._se_v1("").intern())
                            .append(requestHeaderA).append(StringDecoder._se_v1("").intern()),
                    requestHeaderB, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Holds records that are queued but not yet reported, and drives a single repeating flush
     * timer.
     */
    public static class RecordQueue {

        /**
         * 3 × 60 × 1000 = 180000 ms; used both as the age limit for a record and as the delay
         * between flushes.
         */
        public static final long EXPIRE_MILLIS = 3 * 60 * 1000L;

        public final ConcurrentLinkedQueue<RequestRecord> records = new ConcurrentLinkedQueue<>();

        /**
         * True while a flush task is pending, so at most one timer chain runs at a time.
         */
        public final AtomicBoolean scheduled = new AtomicBoolean(false);

        public MonitorConfigSource reporter = null;

        /**
         * A record that already has a finishedTime is not stamped or offered again, which keeps
         * duplicates out of the queue; a flush is scheduled whenever the queue is non-empty, even
         * if nothing was added.
         */
        public void addRecord(RequestRecord record) {
            if (record != null && !record.isFinished()) {
                record.finishedTime = SystemClock.uptimeMillis();
                records.offer(record);
            }
            if (!records.isEmpty()) {
                scheduleFlush();
            }
        }

        /**
         * Collects first and reports afterwards, so reportRecord removes records outside the loop.
         * Example: a record queued at uptime 10000 is reported by a flush at 200000 (190000 >
         * 180000), while one queued at 150000 stays (50000 ≤ 180000).
         */
        public void flushExpired() {
            log.Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            ArrayList<RequestRecord> expired = new ArrayList<>();
            long now = SystemClock.uptimeMillis();
            for (final RequestRecord r : records) {
                boolean conditionMet = false;
                if (!r.isFinished()) {
                    continue;
                }
                final long finishedTime = r.finishedTime;
                if (now - finishedTime > EXPIRE_MILLIS) {
                    conditionMet = true;
                }
                if (conditionMet) {
                    expired.add(r);
                }
            }
            for (RequestRecord r : expired) {
                // 分别发送到上报
                reportRecord(r);
            }
        }

        /**
         * The first caller wins the compareAndSet and posts a task delayed by EXPIRE_MILLIS; later
         * callers return until the task clears the flag.
         */
        public final void scheduleFlush() {
            if (!scheduled.compareAndSet(false, true)) {
                // 已经调度过了
                return;
            }
            ThreadManager.runInMonitorThread(new Runnable() {
                @Override
                public void run() {
                    // After each flush the task either clears the flag, when nothing is left, or
                    // posts itself again for another EXPIRE_MILLIS, so queued records are checked
                    // every three minutes until the queue drains.
                    flushExpired();
                    if (records.isEmpty()) {
                        // 已经发送完成，可以取消
                        scheduled.set(false);
                    } else {
                        ThreadManager.runInMonitorThread(this, EXPIRE_MILLIS);
                    }
                }
            }, EXPIRE_MILLIS);
        }

        /**
         * The record is removed from the queue and marked reported even when no sink is set or the
         * filter rejects it, so such a record is dropped rather than retried.
         */
        public final void reportRecord(@NonNull RequestRecord record) {
            if (record.finished.compareAndSet(false, true)) {
                records.remove(record);
                // 列表监听上报
                final MonitorConfigSource sink = reporter;
                boolean conditionMet = false;
                if (sink != null && ReportUtil.shouldFilterEvent(record)) {
                    conditionMet = true;
                }
                if (conditionMet) {
                    sink.addRecord(record.buildReport());
                }
            }
        }
    }

    /**
     * Sets the sink on the shared queue; passing null stops any further report from being
     * delivered.
     */
    public static void setReporter(MonitorConfigSource l) {
        recordQueue.reporter = l;
    }

    /**
     * Records wall-clock and uptime start before reading the URL, so the timing covers the whole
     * life of the tracker; the connection is then passed to ClientBuilder.appendTraceContext.
     */
    public HttpMetricsTracker(HttpURLConnection connection) {
        this.record.wallClockStart = System.currentTimeMillis();
        this.startTime = SystemClock.uptimeMillis();
        this.connectionRef = new WeakReference<>(connection);
        this.record.readConnection(connection);

        // 注入 TraceId
        ClientBuilder.appendTraceContext(connection);
    }

    public final void onStage(String stage) {
    }

    /**
     * A null exception clears record.exception but leaves any earlier errorMessage in place.
     */
    public void setError(String name, Exception exception) {
        this.record.exception = exception;
        if (exception != null) {
            // 记录错误消息
            this.record.errorMessage = exception.getMessage();
        }
    }

    /**
     * 记录响应
     */
    public void markResponse(boolean connected) {
        // True stamps requestEnd and then responseEnd together with the response code; false saves
        // the request headers and stamps responseStart.
        if (connected) {
            markResponseStart();
            logDebugInfo();
        } else {
            markConnected();
        }
    }

    // 记录流量
    public void addBytes(boolean isRead, int bytes) {
        // Reads add to bytesReceived and stamp the response-code time; writes add to bytesSent and
        // stamp requestEnd.
        if (isRead) {
            record.bytesReceived += bytes;
            markResponseCode();
        } else {
            record.bytesSent += bytes;
            markResponseStart();
        }
        boolean isResponse = !isRead;
        // finish queues the record only on a write (isResponse is true), while a read recomputes
        // the durations and then reports the record at once.
        finish(isResponse, isRead ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        // 读取后触发上报
        if (isRead) {
            report();
        }
    }

    /**
     * Same flow as addBytes but without stamping timestamps; the IOException is stored, replacing
     * any earlier exception.
     */
    public void addBytesWithError(boolean isRead, int bytes, IOException e) {
        if (isRead) {
            record.bytesReceived += bytes;
        } else {
            record.bytesSent += bytes;
        }
        record.exception = e;
        if (e != null) {
            record.errorMessage = e.getMessage();
        }

        boolean isResponse = !isRead;
        finish(isResponse, isRead ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        // 读取后触发上报
        if (isRead) {
            report();
        }
    }

    public void setRequestMethod(String method) {
        this.record.method = method;
    }

    /**
     * 记录连接阶段耗时，用于计算 connectDuration
     */
    public void markConnectStart() {
        // Only the first call counts, so reconnect attempts do not move the start.
        if (this.connectStart != 0) {
            return;
        }
        this.connectStart = SystemClock.uptimeMillis();
    }

    /**
     * 记录当前 error 阶段耗时，用于计算 connectDuration
     */
    public void markError(boolean validate, IOException exception) {
        // Only the first error stamps errorTime; when validate is true only the time is kept and
        // no exception is stored.
        if (this.errorTime == 0) {
            this.errorTime = SystemClock.uptimeMillis();
            if (!validate) {
                setError(StringDecoder._se_v1("").intern(), exception);
            }
        }
    }

    /**
     * 记录请求结束时间
     */
    public void markEnd() {
        // Calls finish with false, so the record is not queued here; report() hands it to the sink
        // directly, and repeat calls do nothing.
        if (this.endTime != 0) {
            return;
        }
        this.endTime = SystemClock.uptimeMillis();
        finish(false, StringDecoder._se_v1("").intern());
        report();
    }

    /**
     * 记录 requestEnd 时间，用于计算 requestDuration 和 responseDuration
     */
    public void markResponseStart() {
        if (this.requestEnd != 0) {
            return;
        }
        this.requestEnd = SystemClock.uptimeMillis();
    }

    /**
     * 保存请求头并记录 responseStart 时间，用于计算 requestDuration
     */
    public void markConnected() {
        if (this.responseStart != 0) {
            return;
        }
        record.saveRequestHeaders(connectionRef.get());
        this.responseStart = SystemClock.uptimeMillis();
    }

    /**
     * Recomputes every duration from the current stamps on each call, so later calls overwrite
     * earlier values; the flag decides only whether the record is queued. Success examples: 204
     * gives true, 404 gives false, -1 gives true.
     */
    public final void finish(boolean markSuccess, String stage) {
        this.record.totalDuration = computeDuration();
        this.record.waitDuration = durationBetween(responseEnd, responseCodeTime);
        this.record.connectDuration = durationBetween(connectStart, errorTime);
        this.record.requestDuration = durationBetween(responseStart, requestEnd);
        this.record.responseDuration = durationBetween(requestEnd, responseEnd);
        this.record.readDuration = durationBetween(startTime, responseEnd);

        this.record.success = (this.record.responseCode >= 200 && this.record.responseCode < 300)
                || this.record.responseCode == -1 /* 响应码未获取 */;

        this.record.stage = stage;
        // The isFinished check stops a second queueing, and the lock on record serialises
        // concurrent finishes.
        if (markSuccess && !this.record.isFinished()) {
            synchronized (record) {
                // 加入监测队列异步上报
                recordQueue.addRecord(record);
            }
        }
    }

    /**
     * Returns zero unless both stamps are set: start 1000 and end 1250 give 250, start 0 gives 0.
     */
    public final long durationBetween(long start, long end) {
        if (start > 0 && end > 0) {
            return end - start;
        }
        return 0;
    }

    /**
     * Until markEnd stamps endTime, it measures up to now, so the total keeps growing: startTime
     * 5000 at uptime 5800 gives 800.
     */
    public final long computeDuration() {
        if (endTime > 0 && startTime > 0) {
            return endTime - startTime;
        }
        return SystemClock.uptimeMillis() - startTime;
    }

    /**
     * HttpURLConnection.getResponseCode may connect and block if the response is not yet
     * available; any Throwable, or a cleared reference, gives -1.
     */
    public final int getResponseCode() {
        try {
            final HttpURLConnection conn = connectionRef.get();
            if (conn != null) {
                return conn.getResponseCode();
            }
        } catch (Throwable ignored) {
        }
        return -1;
    }

    public void logDebugInfo() {
        final String INFO = StringDecoder._se_v1("").intern();

        // Only the first call stamps responseEnd, and it fetches the code only if none has been
        // read yet.
        if (this.responseEnd == 0L) {
            if (this.record.responseCode == -1) {
                this.record.responseCode = getResponseCode();
            }
            this.responseEnd = SystemClock.uptimeMillis();
            this.record.readDuration = this.responseEnd - record.wallClockStart;

            if (ClientBuilder.isDebug()) {
                try {
                    log.Logger2.INSTANCE.v(StringDecoder._se_v1("").intern(), new StringBuilder(INFO).append(this.record.url).append(StringDecoder._se_v1("").intern())
                            .append(this.record.requestHeaderA).append(StringDecoder._se_v1("").intern()).append(this.record.requestHeaderB).toString());
                } catch (Throwable ignored) {
                }
            }
        }
    }

    // 记录收到响应时的响应码
    public void markResponseCode() {
        // Stamps once; the connection is asked for the code only while it is still -1.
        if (this.responseCodeTime != 0L) {
            return;
        }
        if (this.record.responseCode == -1) {
            this.record.responseCode = getResponseCode();
        }
        this.responseCodeTime = SystemClock.uptimeMillis();
    }

    /**
     * Exceptions from reporting are swallowed, so a failing sink does not reach the caller's
     * request code.
     */
    public final void report() {
        try {
            recordQueue.reportRecord(record);
        } catch (Exception ignored) {
        }
    }

    /**
     * Null or empty keys are ignored, and a null value is stored as given.
     */
    public void putExtra(String key, String value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                record.extras.put(key, value);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * True once setReporter has set a non-null sink on the shared queue.
     */
    public static boolean hasReporter() {
        return recordQueue.reporter != null;
    }
}
