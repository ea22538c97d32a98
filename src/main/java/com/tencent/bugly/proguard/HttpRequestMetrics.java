/*
 * Records the timeline and outcome of one HTTP call made through OkHttp and turns it into a
 * report. markStage stamps named stages with SystemClock.elapsedRealtime into a shared map; the
 * event methods (onSend, recordWrite, onReceive, onReadEnd, onConnectEnd, setResponse,
 * onResponseEnd) each read two stage stamps from that map and derive a duration, sum or count.
 * setRequest, setResponse and setConnection copy URL, status and socket details into public
 * fields. A stage must be marked before the event method that reads it runs, otherwise that
 * duration stays zero. buildReport then packs every field, the per-phase averages and a timing
 * array into the params JSON of a CrashInfo.
 */
package com.tencent.bugly.proguard;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.network.ClientBuilder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

import okhttp3.Connection;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequestMetrics {

    /**
     * The ERROR_CODE values match the literals passed to setError: -2 from onConnectEnd on a
     * failed connect, -1 from onResponseEnd on its failure stage.
     */
    public static final boolean DEFAULT_FLAG = false;
    public static final String DEFAULT_STRING = "";
    public static final int ERROR_CODE_CONNECTION = -2;
    public static final int ERROR_CODE_NONE = 0;
    public static final int ERROR_CODE_TIMEOUT = -1;
    public long bodyDuration;
    /**
     * Sum of connect durations in milliseconds, narrowed to int on each add in onConnectEnd.
     */
    public int connectTotalTime;
    /**
     * Raised on every setConnection call, even when the connection is null; isSingleAttempt reads
     * it.
     */
    public int connectionReuseCount;
    public String currentStage;
    /**
     * Stays 0 until setError records a nonzero code; after that, later setError calls are ignored.
     */
    public int errorCode;
    public String errorMessage;
    public Exception exception;
    public long headerDuration;
    /**
     * Stamp of the latest markStage (or of construction); isTimeout measures idle time from it and
     * onResponseEnd may use it as the end time.
     */
    public long lastElapsedRealtime;
    public String method;
    public long readDuration;
    public String remoteAddress;
    public int remotePort;
    public long requestBytes;
    public String requestHeaderFirst;
    public String requestHeaderSecond;
    public int responseCode;
    public String responseMessage;
    public long responseBytes;
    /**
     * Maps a stage name to the elapsedRealtime of its most recent markStage call; marking the same
     * stage again overwrites the earlier stamp.
     */
    public final HashMap<String, Long> stageTimes;
    public long startElapsedRealtime;
    /**
     * Wall-clock start, paired with startElapsedRealtime so addTimingItem can turn stage stamps
     * into wall-clock times.
     */
    public long startTimeMillis;
    public long totalDuration;
    public String url;
    public long writeDuration;
    public String host;
    public String path;
    public String query;
    public String protocolName;
    public int sendCount;
    public long sendTotalTime;
    public int connectCount;
    public int receiveCount;
    public long receiveTotalTime;
    public boolean isSuccess;
    public boolean isHttps;
    public boolean isRetry;
    public boolean isRedirect;
    /**
     * When false, buildReport leaves out the remote address and port.
     */
    public boolean reportRemoteAddress;

    public static HttpRequestMetrics create() {
        return new HttpRequestMetrics();
    }

    /**
     * Every field is reset and then the clocks are read, so lastElapsedRealtime equals the start
     * stamp and isTimeout counts idle time from construction. currentStage is set without a map
     * entry, so stageTimes starts empty.
     */
    public HttpRequestMetrics() {
        this.stageTimes = new HashMap<>();
        this.startTimeMillis = 0L;
        this.startElapsedRealtime = 0L;
        this.lastElapsedRealtime = 0L;
        this.currentStage = null;
        this.errorCode = 0;
        this.errorMessage = null;
        this.exception = null;
        this.totalDuration = 0L;
        this.isSuccess = false;
        this.sendCount = 0;
        this.sendTotalTime = 0L;
        this.connectCount = 0;
        this.connectTotalTime = 0;
        this.remoteAddress = null;
        this.remotePort = 0;
        this.reportRemoteAddress = true;
        this.receiveCount = 0;
        this.receiveTotalTime = 0L;
        this.connectionReuseCount = 0;
        this.isRetry = false;
        this.url = null;
        this.method = null;
        this.host = null;
        this.path = null;
        this.query = null;
        this.protocolName = null;
        this.isHttps = false;
        this.requestBytes = 0L;
        this.writeDuration = 0L;
        this.isRedirect = false;
        this.headerDuration = 0L;
        this.bodyDuration = 0L;
        this.responseCode = 0;
        this.responseMessage = null;
        this.readDuration = 0L;
        this.responseBytes = 0L;
        this.requestHeaderFirst = null;
        this.requestHeaderSecond = null;
        this.startTimeMillis = System.currentTimeMillis();
        this.startElapsedRealtime = SystemClock.elapsedRealtime();
        this.lastElapsedRealtime = this.startElapsedRealtime;
        this.currentStage = StringDecoder._se_v1("").intern();
    }

    public void onCallStart() {
    }

    /**
     * Counts a send only when both stage stamps exist and the end is not before the start, so each
     * call can add one interval to the sum used for the send average. The host is then replaced by
     * hostName unless hostName is empty.
     */
    public void onSend(String hostName) {
        Long startTime = this.getStageTime(StringDecoder._se_v1("").intern());
        String endStage = StringDecoder._se_v1("").intern();
        Long endTime = this.getStageTime(endStage);
        if (this.isOrderedAfter(endTime, startTime)) {
            long elapsed = endTime - startTime;
            ++this.sendCount;
            this.sendTotalTime += elapsed;
        }

        this.setHost(endStage, hostName);
    }

    /**
     * writeDuration is overwritten with the latest interval, while requestBytes accumulates across
     * calls.
     */
    public void recordWrite(long byteCount) {
        Long startTime = this.getStageTime(StringDecoder._se_v1("").intern());
        Long endTime = this.getStageTime(StringDecoder._se_v1("").intern());
        if (this.isOrderedAfter(endTime, startTime)) {
            this.writeDuration = endTime - startTime;
        }

        this.requestBytes += byteCount;
    }

    /**
     * Like onSend, adds one interval to the receive count and total when both stamps exist in
     * order; buildReport later divides these into an average.
     */
    public void onReceive() {
        Long startTime = this.getStageTime(StringDecoder._se_v1("").intern());
        Long endTime = this.getStageTime(StringDecoder._se_v1("").intern());
        if (this.isOrderedAfter(endTime, startTime)) {
            long elapsed = endTime - startTime;
            ++this.receiveCount;
            this.receiveTotalTime += elapsed;
        }

    }

    /**
     * readDuration and responseBytes are both replaced rather than added to, so only the last
     * call's values are kept.
     */
    public void onReadEnd(long byteCount) {
        Long startTime = this.getStageTime(StringDecoder._se_v1("").intern());
        Long endTime = this.getStageTime(StringDecoder._se_v1("").intern());
        if (this.isOrderedAfter(endTime, startTime)) {
            this.readDuration = endTime - startTime;
        }

        this.responseBytes = byteCount;
    }

    /**
     * A null request or URL leaves every field unchanged. The full URL is stored only when stage
     * matches one specific stage name. Any Throwable is swallowed, so fields assigned before the
     * throw keep their new values.
     */
    public void setRequest(String stage, Request request) {
        if (request != null) {
            HttpUrl requestUrl = request.url();
            if (requestUrl != null) {
                try {
                    this.method = request.method();
                    this.isHttps = requestUrl.isHttps();
                    this.host = requestUrl.host();
                    this.path = requestUrl.encodedPath();
                    this.query = requestUrl.encodedQuery();
                    if (StringDecoder._se_v1("").intern().equals(stage)) {
                        this.url = requestUrl.toString();
                    }

                    this.requestHeaderFirst = request.header(StringDecoder._se_v1("").intern());
                    this.requestHeaderSecond = request.header(StringDecoder._se_v1("").intern());
                } catch (Throwable ignored) {
                }

            }
        }
    }

    /**
     * The stage argument is not read. An empty newHost leaves the current host in place.
     */
    public void setHost(String stage, String newHost) {
        if (!TextUtils.isEmpty(newHost)) {
            if (!TextUtils.equals(this.host, newHost)) {
                this.host = newHost;
            }

        }
    }

    /**
     * isRedirect is only ever set to true here, so one redirect response keeps it true. The header
     * and body durations share the same end stamp, and the header start falls back to a second
     * stage when the first was never marked.
     */
    public void setResponse(Response response) {
        if (response != null) {
            this.responseCode = response.code();
            this.isSuccess = response.isSuccessful();
            this.responseMessage = response.message();
            if (response.isRedirect()) {
                this.isRedirect = true;
            }

            Long endTime = this.getStageTime(StringDecoder._se_v1("").intern());
            Long headerStart;
            if ((headerStart = this.getStageTime(StringDecoder._se_v1("").intern())) == null) {
                headerStart = this.getStageTime(StringDecoder._se_v1("").intern());
            }

            // A missing stamp or an end before the start leaves headerDuration at its previous
            // value.
            if (this.isOrderedAfter(endTime, headerStart)) {
                this.headerDuration = endTime - headerStart;
            }

            Long bodyStart = this.getStageTime(StringDecoder._se_v1("").intern());
            if (this.isOrderedAfter(endTime, bodyStart)) {
                this.bodyDuration = endTime - bodyStart;
            }
        }

    }

    /**
     * The counter is raised before the null check. Address and port come from the live socket, and
     * a later onConnectEnd with a non-null address overwrites them.
     */
    public void setConnection(Connection connection) {
        ++this.connectionReuseCount;
        if (connection != null) {
            Socket socket;
            if ((socket = connection.socket()) != null) {
                this.remoteAddress = this.ipString(socket.getInetAddress());
                this.remotePort = socket.getPort();
            }
        }

    }

    /**
     * Empty names are ignored. Otherwise the same stamp goes into the map and into
     * lastElapsedRealtime, which keeps isTimeout's idle clock in step with the stage timeline.
     */
    public void markStage(String stage) {
        if (!TextUtils.isEmpty(stage)) {
            this.currentStage = stage;
            this.lastElapsedRealtime = SystemClock.elapsedRealtime();
            this.stageTimes.put(this.currentStage, this.lastElapsedRealtime);
        }
    }

    /**
     * Only the first nonzero code is kept. The exception's message is preferred over the message
     * argument. A call with code 0 leaves errorCode at 0, so a later call can still replace the
     * exception and message.
     */
    public void setError(int code, String message, IOException error) {
        if (this.errorCode == 0) {
            this.errorCode = code;
            this.exception = error;
            if (error != null) {
                this.errorMessage = error.getMessage();
            } else {
                this.errorMessage = message;
            }
        }

    }

    /**
     * The end stamp comes from one of two stages chosen by failed, so a failed attempt is timed up
     * to its failure stage. The interval is added to connectCount and connectTotalTime.
     */
    public void onConnectEnd(boolean failed, InetSocketAddress address, Protocol protocol, IOException error) {
        Long startTime = this.getStageTime(StringDecoder._se_v1("").intern());
        String failedStage = StringDecoder._se_v1("").intern();
        Long endTime = this.getStageTime(failed ? failedStage : StringDecoder._se_v1("").intern());
        if (this.isOrderedAfter(endTime, startTime)) {
            long elapsed = endTime - startTime;
            ++this.connectCount;
            this.connectTotalTime = (int) (this.connectTotalTime + elapsed);
        }

        if (protocol != null) {
            this.protocolName = protocol.toString();
        }

        // An address passed here overrides the address and port stored by setConnection.
        if (address != null) {
            this.remoteAddress = this.ipString(address.getAddress());
            this.remotePort = address.getPort();
        }

        // The failure stage name doubles as the error message; setError prefers the exception's
        // own message when error is non-null.
        if (failed) {
            this.setError(-2, failedStage, error);
        }

    }

    /**
     * When stage is one of the two recognised end stages, the end time is that stage's stamp. Any
     * other stage falls back to lastElapsedRealtime, the most recent mark.
     */
    public void onResponseEnd(String stage, IOException error) {
        Long startTime = this.getStageTime(StringDecoder._se_v1("").intern());
        boolean isEndStage = StringDecoder._se_v1("").intern().equals(stage);
        String failedStage = StringDecoder._se_v1("").intern();
        Long endTime;
        if (!isEndStage && !failedStage.equals(stage)) {
            endTime = this.lastElapsedRealtime;
        } else {
            endTime = this.getStageTime(stage);
        }

        if (this.isOrderedAfter(endTime, startTime)) {
            this.totalDuration = endTime - startTime;
        }

        // The failure stage forces isSuccess false and records code -1. Any other stage counts
        // success only for 2xx codes: 204 gives true, 304 gives false.
        if (failedStage.equals(stage)) {
            this.isSuccess = false;
            this.setError(-1, failedStage, error);
        } else {
            this.isSuccess = this.responseCode >= 200 && this.responseCode < 300;
            if (this.isRetry) {
                this.setError(0, DEFAULT_STRING, error);
            }

        }
    }

    // The allowed idle time since the last stage depends on the response code.
    public boolean isTimeout(long now, @NonNull MonitorConfig2 config) {
        // A now value earlier than the last mark would give a negative idle time, so the clock is
        // read again instead.
        if (now < this.lastElapsedRealtime) {
            now = SystemClock.elapsedRealtime();
        }

        long idle = now - this.lastElapsedRealtime;

        // A responseCode of 0 means setResponse has not stored a status, so the default threshold
        // applies. If that check fails, code 0 reaches the final else and is compared to the
        // default threshold again, giving false.
        if (this.responseCode == 0 && idle >= config.defaultThreshold) {
            return true;
        } else {
            if (this.responseCode >= 400) {
                if (idle >= config.errorThreshold) {
                    return true;
                }
            } else if (this.responseCode == 204) {
                if (idle >= config.errorThreshold) {
                    return true;
                }
            } else if (this.responseCode >= 200 && this.responseCode < 300) {
                if (idle >= config.successThreshold) {
                    return true;
                }
            } else if (idle >= config.defaultThreshold) {
                return true;
            }

            return false;
        }
    }

    /**
     * On any Throwable the error is logged and the partly filled report is returned, keeping the
     * params entries already added. The same object is returned on success.
     */
    public CrashInfo buildReport() {
        String headerLogPrefix = StringDecoder._se_v1("").intern();
        // report.label read below comes from this base object; only its null case is handled,
        // mapping to an empty string.
        CrashInfo report = ReportUtil.createBaseInfo();

        try {
            report.timestamp = this.startTimeMillis;
            report.hasException = this.exception != null;

            report.params = new JSONObject();
            report.params.put(StringDecoder._se_v1("").intern(), report.timestamp);
            report.params.put(StringDecoder._se_v1("").intern(), this.nullToEmpty(this.protocolName));
            report.params.put(StringDecoder._se_v1("").intern(), this.isHttps);
            report.params.put(StringDecoder._se_v1("").intern(), this.nullToEmpty(this.host));
            report.params.put(StringDecoder._se_v1("").intern(), this.nullToEmpty(this.path));
            report.params.put(StringDecoder._se_v1("").intern(), this.nullToEmpty(this.query));
            report.params.put(StringDecoder._se_v1("").intern(), this.url);
            report.params.put(StringDecoder._se_v1("").intern(), this.nullToEmpty(this.method));
            report.params.put(StringDecoder._se_v1("").intern(), this.nullToEmpty(report.label));
            report.params.put(StringDecoder._se_v1("").intern(), this.isSingleAttempt());
            report.params.put(StringDecoder._se_v1("").intern(), this.isRetry);
            report.params.put(StringDecoder._se_v1("").intern(), this.isRedirect);
            report.params.put(StringDecoder._se_v1("").intern(), this.responseCode);
            report.params.put(StringDecoder._se_v1("").intern(), this.errorCode);
            report.params.put(StringDecoder._se_v1("").intern(), this.totalDuration);
            // Averages use integer division and are 0 when the count is 0; for example, a send
            // total of 250 ms over 2 sends gives 125.
            report.params.put(StringDecoder._se_v1("").intern(), this.divideOrZero(this.sendTotalTime, this.sendCount));
            report.params.put(StringDecoder._se_v1("").intern(), this.divideOrZero(this.connectTotalTime, this.connectCount));
            report.params.put(StringDecoder._se_v1("").intern(), this.divideOrZero(this.receiveTotalTime, this.receiveCount));
            report.params.put(StringDecoder._se_v1("").intern(), this.writeDuration);
            report.params.put(StringDecoder._se_v1("").intern(), this.headerDuration);
            report.params.put(StringDecoder._se_v1("").intern(), this.readDuration);
            report.params.put(StringDecoder._se_v1("").intern(), this.bodyDuration);
            report.params.put(StringDecoder._se_v1("").intern(), this.requestBytes);
            report.params.put(StringDecoder._se_v1("").intern(), this.responseBytes);
            if (this.reportRemoteAddress) {
                report.params.put(StringDecoder._se_v1("").intern(), this.nullToEmpty(this.remoteAddress));
                report.params.put(StringDecoder._se_v1("").intern(), this.remotePort);
            }

            ReportUtil.putBaseInfo(report.params);
            // The stored errorMessage and exception are passed together, so the report carries the
            // message chosen by setError.
            ReportUtil.putErrorInfo(report.params, this.errorMessage, this.exception);
            report.params.put(StringDecoder._se_v1("").intern(), CustomDataManager.getCustomData().toJson());
            JSONObject requestHeaders = new JSONObject();
            requestHeaders.put(StringDecoder._se_v1("").intern(), this.requestHeaderFirst);
            requestHeaders.put(StringDecoder._se_v1("").intern(), this.requestHeaderSecond);
            report.params.put(StringDecoder._se_v1("").intern(), requestHeaders);
            // In debug mode the request header JSON is logged behind a fixed prefix.
            if (ClientBuilder.isDebug()) {
                log.Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), new StringBuilder().append(headerLogPrefix).append(requestHeaders).toString());
            }

            report.params.put(StringDecoder._se_v1("").intern(), this.buildTimingArray());
        } catch (Throwable error) {
            log.Logger2.INSTANCE.e(StringDecoder._se_v1("").intern(), MessageFormatter.formatWithThrowable(StringDecoder._se_v1("").intern(), error));
            return report;
        }

        return report;
    }

    public final String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Long division truncates: 7 / 2 gives 3; a zero count returns 0 instead of dividing.
     */
    public final long divideOrZero(long total, long count) {
        return count == 0L ? 0L : total / count;
    }

    /**
     * A null address becomes an empty string, so report fields never hold null here.
     */
    public final String ipString(InetAddress address) {
        return address != null ? address.getHostAddress() : "";
    }

    /**
     * Null-safe ordering check used by every duration calculation; equal stamps pass and yield a
     * zero duration, which addTimingItem later drops.
     */
    public boolean isOrderedAfter(Long later, Long earlier) {
        return earlier != null && later != null && later >= earlier;
    }

    public final Long getStageTime(String stage) {
        return this.stageTimes.get(stage);
    }

    /**
     * Returns true only when no send, connect or receive interval was counted and setConnection
     * was called at least once.
     */
    public final boolean isSingleAttempt() {
        if (this.sendCount > 0) {
            return false;
        } else if (this.connectCount > 0) {
            return false;
        } else if (this.receiveCount > 0) {
            return false;
        } else {
            return this.connectionReuseCount > 0;
        }
    }

    /**
     * Adds nothing when the stage was never marked or the duration is zero or negative. JSON
     * errors are swallowed, so one bad item does not stop the rest of the array.
     */
    public final void addTimingItem(JSONArray timings, String name, String stage, long duration) {
        Long stageTime;
        if ((stageTime = this.getStageTime(stage)) != null && duration > 0L) {
            try {
                // converts the stage's elapsed-realtime stamp into wall-clock time
                long stageWallTime = this.startTimeMillis + (stageTime - this.startElapsedRealtime);
                JSONObject item;
                (item = new JSONObject()).put(StringDecoder._se_v1("").intern(), name);
                item.put(StringDecoder._se_v1("").intern(), stageWallTime);
                item.put(StringDecoder._se_v1("").intern(), duration);
                timings.put(item);
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * Items follow a fixed phase order: total, send, connect, receive, write, header, read and
     * body. The three middle ones use the same averages as buildReport.
     */
    public final JSONArray buildTimingArray() {
        JSONArray timings = new JSONArray();
        long duration = this.totalDuration;
        this.addTimingItem(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), duration);
        long average = this.divideOrZero(this.sendTotalTime, this.sendCount);
        this.addTimingItem(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), average);
        average = this.divideOrZero(this.connectTotalTime, this.connectCount);
        this.addTimingItem(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), average);
        average = this.divideOrZero(this.receiveTotalTime, this.receiveCount);
        this.addTimingItem(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), average);
        duration = this.writeDuration;
        this.addTimingItem(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), duration);
        // Both branches use headerDuration, but the stage that anchors the item depends on whether
        // this stage was marked, matching the fallback for the header start in setResponse.
        if (this.getStageTime(StringDecoder._se_v1("").intern()) == null) {
            duration = this.headerDuration;
            this.addTimingItem(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), duration);
        } else {
            duration = this.headerDuration;
            this.addTimingItem(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), duration);
        }

        duration = this.readDuration;
        this.addTimingItem(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), duration);
        duration = this.bodyDuration;
        this.addTimingItem(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), duration);
        // In debug mode the finished array is logged before it is returned.
        if (ClientBuilder.isDebug()) {
            log.Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), new StringBuilder().append(StringDecoder._se_v1("").intern()).append(timings).toString());
        }

        return timings;
    }

    @Override
    public String toString() {
        // Joins the URL, host, status code and total duration with fixed labels; null fields print
        // as "null".
        return StringDecoder._se_v1("").intern() + this.url + StringDecoder._se_v1("").intern() + this.host + StringDecoder._se_v1("").intern() + this.responseCode + StringDecoder._se_v1("").intern() + this.totalDuration + StringDecoder._se_v1("").intern();
    }
}
