/*
 * Tracks the lifecycle of OkHttp calls by keeping one HttpRequestMetrics per Call in a concurrent
 * map, filled in by the event callbacks below and reported through the MonitorConfigSource when
 * the call ends. onCallStart creates the record and arms the TimeoutChecker, the middle callbacks
 * only look the record up and mark a stage, and onCallCanceled and onCallFailed remove it and
 * report it. Calls still open when a periodic check finds them timed out, or when the monitor is
 * disabled, go through failCalls, which removes and reports them the same way. One process-wide
 * instance is kept in INSTANCE and swapped by init.
 */
package com.tencent.bugly.proguard;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.network.ClientBuilder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.AbstractMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttpCallMonitor 负责监控单个进程中的 OkHttp Call 生命周期。
 *
 * 支持在进程内启用或禁用 OkHttp 监控。
 */
public class OkHttpCallMonitor {

    public static final String EMPTY = "";
    /**
     * Fallback delay between timeout checks in milliseconds: 30 * 1000 = 30000 ms, or 30 s, used
     * unless the config gives a timeoutCheckInterval.
     */
    public static final long DEFAULT_CHECK_INTERVAL = 30 * 1000L;
    /**
     * Written only inside the synchronized init; volatile so getInstance callers on other threads
     * see the latest instance without locking.
     */
    public static volatile OkHttpCallMonitor INSTANCE = null;
    /**
     * May be null; then getConfig falls back to a default MonitorConfig2 and reportRecord never
     * adds records.
     */
    public final MonitorConfigSource config;
    /**
     * Starts false; every callback and createRecord do nothing until enable has run.
     */
    public final AtomicBoolean enabled;
    public final TimeoutChecker timeoutChecker;
    /**
     * Keyed by the Call object itself; an entry lives from onCallStart until cancel, failure,
     * timeout or disable removes it.
     */
    public final ConcurrentHashMap<Call, HttpRequestMetrics> callRecords = new ConcurrentHashMap<>();

    /**
     * return OkHttpCallMonitor instance.
     */
    public static OkHttpCallMonitor create(MonitorConfigSource config) {
        // Returns a new instance that is still disabled and is not stored in INSTANCE.
        return new OkHttpCallMonitor(config);
    }

    /**
     * 初始化或替换全局 OkHttpCallMonitor 实例。
     *
     * 传入 null 时停用并清除当前实例；传入新的配置时重新创建并启用实例。
     */
    public static synchronized void init(MonitorConfigSource config) {
        // Configs are compared by reference: init(a) twice leaves the first instance in place,
        // while init(b) disables it, reporting its open calls, and installs a fresh enabled
        // instance.
        OkHttpCallMonitor current = INSTANCE;
        // 已被设置成null，将current实例销毁
        if (config == null) {
            // INSTANCE is cleared before disable runs, so callers of getInstance stop getting the
            // old instance while its pending calls are failed and reported.
            INSTANCE = null;
            if (current != null) {
                current.disable();
            }
        }
        // 还没有实例，创建实例，enabled, INSTANCE保存
        else if (current == null) {
            final OkHttpCallMonitor callMonitor = new OkHttpCallMonitor(config);
            callMonitor.enable();
            INSTANCE = callMonitor;
        }
        // 之前已经有实例，但current实例的config和现在的不等，current实例销毁，重新创建, enabled, INSTANCE保存
        else if (current.config != config) {
            // The old instance is disabled first, so its open calls are reported under its own
            // config before the replacement takes over.
            current.disable();
            final OkHttpCallMonitor callMonitor = new OkHttpCallMonitor(config);
            callMonitor.enable();
            INSTANCE = callMonitor;
        }
    }


    /**
     * The constructor leaves the monitor disabled; init or an explicit enable call is needed
     * before calls are tracked.
     */
    public OkHttpCallMonitor(MonitorConfigSource config) {
        this.config = config;
        this.enabled = new AtomicBoolean(false);
        this.timeoutChecker = new TimeoutChecker();
    }

    public static OkHttpCallMonitor getInstance() {
       return INSTANCE;
    }

    public final String getHostNameIfNotIp(InetSocketAddress inetSocketAddress) {
        String proxy = null;
        try {
            if (inetSocketAddress != null) {
                InetAddress address = inetSocketAddress.getAddress();
                String ipAddress = address != null ? address.getHostAddress() : null;
                String hostName = inetSocketAddress.getHostString();
                // The host name is returned only when it differs from the textual IP: an address
                // built from a literal IP gives null, an unresolved address has no InetAddress and
                // returns its host string, and any Throwable also gives null.
                proxy = TextUtils.equals(ipAddress, hostName) ? null : hostName;
            }
        } catch (Throwable ignored) {
        }
        return proxy;
    }

    public void checkTimeouts() {
        if (isEmpty()) {
            return;
        }

        // One reading of the monotonic clock is used for every record, so all calls are judged
        // against the same moment, and wall-clock changes do not count.
        long currentTimestamp = SystemClock.elapsedRealtime();
        // Timed-out calls are gathered first and failed afterwards, so the records are removed
        // only after the iteration over the map has finished.
        Set<Call> timeoutCalls = new HashSet<>();

        for (Map.Entry<Call, HttpRequestMetrics> entry : callRecords.entrySet()) {
            HttpRequestMetrics metrics = entry.getValue();
            Call call = entry.getKey();
            if (metrics == null) {
                continue;
            }

            // getConfig runs for each entry; isTimeout decides against the record's own timing and
            // that config.
            if (metrics.isTimeout(currentTimestamp, getConfig())) {
                timeoutCalls.add(call);
            }
        }

        if (log.Logger2.verboseEnabled) {
            log.Logger2.INSTANCE.v(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + timeoutCalls.size());
        }
        // Timed-out calls take the same path as calls left open by disable: they are removed,
        // closed and reported.
        failCalls(timeoutCalls);
    }

    public void reportRecord(@NonNull HttpRequestMetrics record) {
        // 上报Record
        if (config != null && ReportUtil.shouldFilterRequest(record)) {
            // Reached only when a config source exists and ReportUtil.shouldFilterRequest returns
            // true for the record; otherwise the record is dropped, while the debug log below
            // still runs.
            config.addRecord(record.buildReport());
        }
        if (ClientBuilder.isDebug()) {
            log.Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + record);
        }
    }

    public boolean isEmpty() {
        return callRecords.isEmpty();
    }

    /**
     * 批量标记请求失败。
     *
     * checkTimeouts() 与 disable() 复用该方法，超时与停止监控走同一条失败上报路径。
     */
    public void failCalls(Set<Call> calls) {
        // A null or empty set is a no-op.
        if (calls == null || calls.isEmpty()) {
            return;
        }
        for (Call call : calls) {
           // ConcurrentHashMap.remove is atomic, so if onCallFailed or another check already
           // removed the call, this gets null and the record is not reported twice.
           HttpRequestMetrics record = removeRecord(call);
           if (record != null) {
               // The record is closed with a stage from StringDecoder and no exception before it
               // is reported.
               record.onResponseEnd(StringDecoder._se_v1("").intern(), (IOException) null);
               // 调用上报
               reportRecord(record);
           }
        }
    }

    public HttpRequestMetrics findRecord(Call call) {
        if (call == null) {
            return null;
        }
        // ConcurrentHashMap throws NullPointerException for a null key, which is why a null call
        // returns null before the lookup.
        return callRecords.get(call);
    }

    public HttpRequestMetrics removeRecord(Call call) {
        if (call == null) {
            return null;
        }
        return callRecords.remove(call);
    }

    /**
     * 判定当前失败是否应视为预期内结果。
     *
     * 仅在 2xx 响应且异常信息为空或命中特定信息时返回 true。
     */
    public boolean isExpectedFailure(IOException e, int responseCode) {
        // True only for a 2xx code combined with an exception whose message is empty, absent or
        // equal to one of two strings from StringDecoder: code 204 with a null exception gives
        // true, while code 500 gives false whatever the message.
        return responseCode >= 200 && responseCode < 300 && (TextUtils.equals(
                e != null ? e.getMessage() : EMPTY, StringDecoder._se_v1("").intern()
        ) || TextUtils.equals(e != null ? e.getMessage() : EMPTY, StringDecoder._se_v1("").intern())
                        || TextUtils.isEmpty(e != null ? e.getMessage() : EMPTY));
    }

    public HttpRequestMetrics createRecord(Call call) {
        // No record is created for a null call or while the monitor is disabled, and every later
        // callback for that call then finds nothing.
        if (call == null || !enabled.get()) {
            return null;
        }
        HttpRequestMetrics record;
        try {
            MonitorConfig2 config = getConfig();
            int cacheSize = config != null ? config.maxCallRecords : 5000;
            // Once the map holds maxCallRecords entries, new calls go untracked, and their later
            // callbacks return early because findRecord gives null.
            if (callRecords.size() >= cacheSize) {
                return null;
            }
            record = new HttpRequestMetrics();
        } catch (Throwable e) {
            return null;
        }
        try {
            // If the put throws, the error is swallowed and the record is still returned, but it
            // is not in the map, so later callbacks will not find it.
            callRecords.put(call, record);
        } catch (Throwable ignored) {
        }
        return record;
    }

    /**
     * 停止监控并清理当前实例状态。
     *
     * 停止时会把尚未结束的请求统一按失败处理并上报。
     */
    public void disable() {
        // Only the true-to-false transition does the work, so a second disable call does not
        // report anything again.
        if (enabled.compareAndSet(true, false)) {
            // The keySet of a ConcurrentHashMap is a live view whose iterator tolerates the
            // removals that failCalls makes while it loops.
            Set<Call> calls = ((AbstractMap<Call, HttpRequestMetrics>) callRecords).keySet();
            failCalls(calls);
            // Clears whatever the loop did not remove, such as entries added concurrently, without
            // reporting it.
            callRecords.clear();
        }
    }

    public void enable() {
        // Has no effect if the monitor is already enabled; no records are restored.
        enabled.compareAndSet(false, true);
    }

    public final boolean isEnabled() {
        return enabled.get();
    }



    //  ****************************** OkHttp 事件回调 ******************************

    public void onCallStart(Call call) {
        // Every callback below checks isEnabled first and then needs an existing record, so events
        // for calls that were never recorded are ignored.
        if (!isEnabled()) {
            return;
        }
        // createRecord gives null when the monitor is disabled, the map is full or an error
        // occurs; the call is then not tracked at all.
        HttpRequestMetrics metrics = createRecord(call);
        if (metrics == null) {
            return;
        }
        String stage = StringDecoder._se_v1("").intern();
        metrics.markStage(stage);
        metrics.setRequest(stage, call.request());
        // Arms the periodic timeout check; if a check is already pending, this call does nothing.
        timeoutChecker.schedule();
    }

    public void onDnsResult(Call call, String host, List<InetAddress> inetAddresses) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        metrics.markStage(StringDecoder._se_v1("").intern());
        metrics.onSend(host);
    }

    public void onConnectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        String stage = StringDecoder._se_v1("").intern();
        metrics.markStage(stage);
        // Stores the host name only if it is not just the IP text; otherwise null is stored for
        // this stage.
        metrics.setHost(stage, getHostNameIfNotIp(inetSocketAddress));
    }

    public void onConnectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        String stage = StringDecoder._se_v1("").intern();
        metrics.markStage(stage);
        // false marks a successful connect, with no exception; onConnectFailed passes true
        // together with the exception.
        metrics.onConnectEnd(false, inetSocketAddress, protocol, null);
        metrics.setHost(stage, getHostNameIfNotIp(inetSocketAddress));
    }

    public void onConnectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException e) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        String stage = StringDecoder._se_v1("").intern();
        metrics.markStage(stage);
        metrics.onConnectEnd(true, inetSocketAddress, protocol, e);
        metrics.setHost(stage, getHostNameIfNotIp(inetSocketAddress));
    }

    public void onConnectionAcquired(Call call, Connection connection) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        metrics.markStage(StringDecoder._se_v1("").intern());
        metrics.setConnection(connection);
    }

    public void onRequestHeaders(Call call, Request request) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        String stage = StringDecoder._se_v1("").intern();
        metrics.markStage(stage);
        metrics.setRequest(stage, request);
    }

    public void onRequestBody(Call call) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        metrics.markStage(StringDecoder._se_v1("").intern());
    }

    public void onRequestEnd(Call call) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        metrics.markStage(StringDecoder._se_v1("").intern());
    }

    /**
     * HTTP CALL RESPONSE RELATED
     */
    public void onResponseHeaders(Call call, Response response) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        metrics.markStage(StringDecoder._se_v1("").intern());
        metrics.setResponse(response);
    }


    public void onCallFinish(Call call) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        metrics.markStage(StringDecoder._se_v1("").intern());
    }

    public void onResponseStart(Call call) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        metrics.markStage(StringDecoder._se_v1("").intern());
    }

    public void onConnectionReleased(Call call, Connection connection) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        metrics.markStage(StringDecoder._se_v1("").intern());
    }

    public void onSecureConnectEnd(Call call, @Nullable Handshake handshake) {
        if (!isEnabled()) {
            return;
        }
        final HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        metrics.markStage(StringDecoder._se_v1("").intern());
        metrics.onReceive();
    }

    public void onRequestBytes(Call call, long byteCount) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        metrics.markStage(StringDecoder._se_v1("").intern());
        metrics.recordWrite(byteCount);
    }

    public void onResponseBytes(Call call, long byteCount) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        metrics.markStage(StringDecoder._se_v1("").intern());
        metrics.onReadEnd(byteCount);
    }

    public void onResponseEnd(Call call) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        metrics.markStage(StringDecoder._se_v1("").intern());
        metrics.onCallStart();
    }

    public void onCallError(Call call, String error) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = findRecord(call);
        if (metrics == null) {
            return;
        }
        String stage = StringDecoder._se_v1("").intern();
        metrics.markStage(stage);
        // The error text is stored through setHost under this stage.
        metrics.setHost(stage, error);
    }

    /**
     * 请求结束：移除记录，标记是否已取消并上报。
     */
    public void onCallCanceled(Call call) {
        if (!isEnabled()) {
            return;
        }
        // Removing the record makes cancel terminal: later callbacks for this call find nothing,
        // and failCalls cannot report it a second time.
        HttpRequestMetrics metrics = removeRecord(call);
        if (metrics == null) {
            return;
        }
        // isRetry takes the call's cancel state as it is right now.
        metrics.isRetry = call.isCanceled();
        String stage = StringDecoder._se_v1("").intern();
        metrics.markStage(stage);
        metrics.onResponseEnd(stage, (IOException) null);
        reportRecord(metrics);
    }

    public void onCallFailed(Call call, IOException e) {
        if (!isEnabled()) {
            return;
        }
        HttpRequestMetrics metrics = removeRecord(call);
        if (metrics == null) {
            return;
        }
        if (log.Logger2.verboseEnabled) {
            log.Logger2.INSTANCE.v(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + call.isCanceled() + StringDecoder._se_v1("").intern() + e);
        }
        // A failure counts as expected if the call was canceled or if isExpectedFailure accepts
        // the exception together with the response code held in the record; the flag is stored in
        // isRetry before the record is closed.
        boolean expectedFailure = call.isCanceled() || isExpectedFailure(e, metrics.responseCode);
        metrics.isRetry = expectedFailure;
        if (expectedFailure) {
            String stage = StringDecoder._se_v1("").intern();
            metrics.markStage(stage);
            metrics.onResponseEnd(stage, e);
        } else {
            String stage = StringDecoder._se_v1("").intern();
            metrics.markStage(stage);
            metrics.onResponseEnd(stage, e);
        }
        // Each failed call is reported exactly once here, since the record was already removed
        // from the map.
        reportRecord(metrics);
    }

    public MonitorConfig2 getConfig() {
        // Never returns null: a missing source, or a source that gives no config, yields a new
        // default MonitorConfig2.
        MonitorConfig2 config = this.config != null ? this.config.getConfig() : null;
        return config != null ? config : new MonitorConfig2();
    }

    /**
     * 全局超时检测定时器。
     *
     * 只有在存在活跃 Call 时才继续调度，完成后自动停下。
     */
    public class TimeoutChecker implements Runnable {

        /**
         * True while a check is queued or running, so at most one check is pending at a time.
         */
        public final AtomicBoolean scheduled = new AtomicBoolean(false);

        public void schedule() {
            // Only the caller that flips the flag from false to true queues a run, so many
            // onCallStart calls in a burst add only one pending check.
            if (scheduled.compareAndSet(false, true)) {
                long delay = DEFAULT_CHECK_INTERVAL;
                MonitorConfig2 monitorConfig = getConfig();
                if (monitorConfig != null) {
                    // The interval is taken from the config each time a check is scheduled, so a
                    // new value applies from the next check.
                    delay = monitorConfig.timeoutCheckInterval;
                }
                if (log.Logger2.verboseEnabled) {
                    log.Logger2.INSTANCE.v(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern() + delay);
                }
                // this runs on the monitor thread after delay milliseconds, which keeps the
                // timeout scan off the OkHttp threads.
                ThreadManager.runInMonitorThread(this, delay);
            }
        }

        @Override
        public void run() {
            try {
                // A Throwable from the check is logged and swallowed, so the flag below is still
                // reset; if it were not reset, schedule would never queue another check.
                checkTimeouts();
            } catch (Throwable e) {
                log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
            }
            // The flag is cleared before the emptiness test, so schedule's compare-and-set can
            // succeed and re-arm the checker.
            scheduled.compareAndSet(true, false);
            // The checker re-arms only while calls remain open; once the map is empty it stops
            // until the next onCallStart.
            if (!isEmpty()) {
                schedule();
            }
        }
    }

}
