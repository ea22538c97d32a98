/*
 * Tracks server-sent-event streams by an integer handle through static entry points.
 * initEventSource creates an SseSession for a handle and stores it in a shared concurrent map, and
 * the open, event, span and version calls update that session. onClosed or onFailure stop the
 * session's timer, report it and drop it, while cancel drops it without a report. Every call other
 * than initEventSource does nothing for a handle with no stored session, so a stream is only
 * tracked if initEventSource ran while sessions were enabled.
 */
package com.tencent.bugly.sse;

import androidx.annotation.Keep;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.proguard.SseSession;
import com.tencent.bugly.proguard.StringConcatUtil;

import java.util.concurrent.ConcurrentHashMap;

import log.Logger2;

@Keep
public class BuglyCustomSseEventWrap {
    private static final String TAG = "";

    /**
     * Keyed by the caller's sourceHash. It is a different map from the one in the listener class,
     * so handles registered here are only seen by these static methods.
     */
    public static final ConcurrentHashMap<Integer, SseSession> EVENT_SOURCE_META_MAP = new ConcurrentHashMap<>();


    @Keep
    public static void beginLLMSpan(int sourceHash, String span) {
        SseSession meta = EVENT_SOURCE_META_MAP.get(sourceHash);
        if (meta == null) return;
        meta.addListener(span);
    }

    @Keep
    public static void cancel(int sourceHash) {
        SseSession meta = EVENT_SOURCE_META_MAP.get(sourceHash);
        if (meta == null) return;
        Logger2.INSTANCE.debug(StringDecoder.decode("").intern(), StringConcatUtil.appendInt(StringDecoder.decode("").intern(), sourceHash));
        // The timer is stopped and the entry removed, but unlike onClosed and onFailure no report
        // is made for this session.
        meta.cancelTimer();
        EVENT_SOURCE_META_MAP.remove(sourceHash);
    }

    @Keep
    public static void endLLMSpan(int sourceHash, String span) {
        SseSession meta = EVENT_SOURCE_META_MAP.get(sourceHash);
        if (meta == null) return;
        meta.removeListener(span);
    }

    @Keep
    public static void initEventSource(int sourceHash, String url) {
        // Any earlier session under the same handle is dropped first, even when sessions are
        // disabled, so later calls on a reused handle never reach the old session.
        if (EVENT_SOURCE_META_MAP.get(sourceHash) != null) {
            EVENT_SOURCE_META_MAP.remove(sourceHash);
        }
        SseSession sseSession = new SseSession(url, sourceHash);
        // The session is only stored while SseSession.sseEnabled is true. Otherwise nothing is
        // kept and every later call for this handle returns early.
        if (SseSession.sseEnabled) {
            EVENT_SOURCE_META_MAP.put(sourceHash, sseSession);
            Logger2.INSTANCE.debug(StringDecoder.decode("").intern(), new StringBuilder(StringDecoder.decode("").intern())
                    .append(sourceHash)
                    .append(StringDecoder.decode("").intern())
                    .append(url)
                    .toString());
        }
    }

    @Keep
    public static void onClosed(int sourceHash) {
        SseSession meta = EVENT_SOURCE_META_MAP.get(sourceHash);
        if (meta == null) return;
        Logger2.INSTANCE.debug(StringDecoder.decode("").intern(), StringConcatUtil.appendInt(StringDecoder.decode("").intern(), sourceHash));
        // This is the normal end of a stream: the timer is cancelled, the session is reported, and
        // then the entry is removed so later callbacks for this handle do nothing.
        meta.cancelTimer();
        meta.report();
        EVENT_SOURCE_META_MAP.remove(sourceHash);
    }

    @Keep
    public static void onEvent(int sourceHash, String event) {
        SseSession meta = EVENT_SOURCE_META_MAP.get(sourceHash);
        if (meta == null) return;
        Logger2.INSTANCE.debug(StringDecoder.decode("").intern(), new StringBuilder(StringDecoder.decode("").intern())
                .append(sourceHash)
                .append(StringDecoder.decode("").intern())
                .append(event)
                .toString());
        long now = System.currentTimeMillis();
        // The first event sets the start time if none was set yet; onOpen does not set it.
        if (meta.startTimestamp == 0) {
            meta.setStartTime(now);
        }
        meta.notifyDelay(now);
        // Records the gap since the previous event, or since startTimestamp while lastTimeMs is
        // still zero; for example, lastTimeMs 5000 and now 5300 record 300. It is read before
        // setLastTime(now) below moves the reference point to this event.
        meta.recordBucket(now - (meta.lastTimeMs == 0 ? meta.startTimestamp : meta.lastTimeMs));
        meta.scheduleTimer();
        meta.setLastTime(now);
        meta.incrementCount();
        // A null event is still counted by incrementCount but adds no length.
        if (event != null) {
            meta.addTotalTime(event.length());
        }
    }

    @Keep
    public static void onFailure(int sourceHash, Throwable t) {
        SseSession meta = EVENT_SOURCE_META_MAP.get(sourceHash);
        if (meta == null) return;
        Logger2.INSTANCE.debug(StringDecoder.decode("").intern(), StringConcatUtil.appendInt(StringDecoder.decode("").intern(), sourceHash));
        // The error is set before report so the reported session carries it.
        meta.setError(t);
        meta.cancelTimer();
        meta.report();
        EVENT_SOURCE_META_MAP.remove(sourceHash);
    }

    @Keep
    public static void onOpen(int sourceHash) {
        SseSession meta = EVENT_SOURCE_META_MAP.get(sourceHash);
        if (meta == null) return;
        Logger2.INSTANCE.debug(StringDecoder.decode("").intern(), StringConcatUtil.appendInt(StringDecoder.decode("").intern(), sourceHash));
        // Schedules the timer and stamps the send time, leaving the start time for the first
        // event.
        meta.scheduleTimer();
        meta.setSendTime(System.currentTimeMillis());
    }

    @Keep
    public static void updateLLMVer(int sourceHash, String ver) {
        SseSession meta = EVENT_SOURCE_META_MAP.get(sourceHash);
        if (meta == null) return;
        meta.setTag(ver);
    }
}
