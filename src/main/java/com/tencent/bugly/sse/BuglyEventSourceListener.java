/*
 * Does the same session tracking as the integer-handle wrapper, but is driven by OkHttp's
 * EventSourceListener callbacks and keyed by EventSource.hashCode(). initEventSource must run for
 * a source before its callbacks; otherwise each callback finds no session and does nothing beyond
 * the superclass call. Each event's data first passes through an optional global
 * ISseContentParser. The span and version helpers only annotate a live session, and onClosed or
 * onFailure report the session and remove it.
 */
package com.tencent.bugly.sse;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.proguard.SseSession;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

import org.jetbrains.annotations.Nullable;

import log.Logger2;

public class BuglyEventSourceListener extends EventSourceListener {
    public static final String TAG = "";
    /**
     * Keyed by hashCode(), so sources with equal hash codes share one entry, and initEventSource
     * for one of them replaces the other's session.
     */
    public static final ConcurrentHashMap<Integer, SseSession> EVENT_SOURCE_META_MAP = new ConcurrentHashMap<>();
    /**
     * Shared by all listener instances and set through setSseContentParser.
     */
    public static ISseContentParser contentParser = null;

    public static void beginLLMSpan(EventSource source, String span) {
        SseSession meta = EVENT_SOURCE_META_MAP.get(source.hashCode());
        if (meta == null) return;
        meta.addListener(span);
    }

    public static void endLLMSpan(EventSource source, String span) {
        SseSession meta = EVENT_SOURCE_META_MAP.get(source.hashCode());
        if (meta == null) return;
        meta.removeListener(span);
    }

    @Keep
    public static void initEventSource(EventSource source) {
        if (EVENT_SOURCE_META_MAP.get(source.hashCode()) != null) {
            EVENT_SOURCE_META_MAP.remove(source.hashCode());
        }
        // The session records the request URL and the hash code. It is stored only while
        // SseSession.sseEnabled is true, after any previous entry for the same code was removed.
        SseSession sseSession = new SseSession(source.request().url().toString(), source.hashCode());
        if (SseSession.sseEnabled) {
            EVENT_SOURCE_META_MAP.put(source.hashCode(), sseSession);
        }

    }

    @Keep
    public static void setSseContentParser(ISseContentParser parser) {
        // A null parser is ignored, so once a parser is set it cannot be cleared through this
        // method.
        if (parser != null) {
            contentParser = parser;
        }
    }

    public static void updateLLMVer(EventSource source, String ver) {
        SseSession meta = EVENT_SOURCE_META_MAP.get(source.hashCode());
        if (meta == null) return;
        meta.setTag(ver);
    }

    @Override
    public void onClosed(@NonNull EventSource eventSource) {
        super.onClosed(eventSource);
        SseSession meta = EVENT_SOURCE_META_MAP.get(eventSource.hashCode());
        if (meta == null) return;
        Logger2.INSTANCE.debug(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        meta.cancelTimer();
        meta.report();
        EVENT_SOURCE_META_MAP.remove(eventSource.hashCode());
    }

    @Override
    public void onEvent(@NonNull EventSource eventSource, @Nullable String id, @Nullable String type, @NonNull String data) {
        super.onEvent(eventSource, id, type, data);

        // The superclass call runs first. When a parser is set, its return value replaces data
        // entirely, including with null.
        if (contentParser != null) {
            data = contentParser.parser(type, data);
        }

        String tag = StringDecoder.decode("").intern();
        // A null result, for example from a parser that returns null for some event type, is only
        // logged. The event is dropped before any session lookup, so it is never counted or timed.
        if (data == null) {
            Logger2.INSTANCE.debug(tag, StringDecoder.decode("").intern());
            return;
        }

        SseSession meta = EVENT_SOURCE_META_MAP.get(eventSource.hashCode());
        if (meta == null) return;
        Logger2.INSTANCE.debug(tag, StringDecoder.decode("").intern().concat(data));
        long now = System.currentTimeMillis();
        if (meta.startTimestamp == 0) {
            meta.setStartTime(now);
        }
        meta.notifyDelay(now);
        // The gap runs from lastTimeMs, or from startTimestamp before any event set lastTimeMs, to
        // now. It is read before setLastTime(now) below.
        meta.recordBucket(now - (meta.lastTimeMs == 0 ? meta.startTimestamp : meta.lastTimeMs));
        meta.scheduleTimer();
        meta.setLastTime(now);
        meta.incrementCount();
        // Data is non-null at this point, so the length of the parsed text is always added.
        meta.addTotalTime(data.length());
    }

    @Override
    public void onFailure(@NonNull EventSource eventSource, @Nullable Throwable t, @Nullable Response response) {
        super.onFailure(eventSource, t, response);
        SseSession meta = EVENT_SOURCE_META_MAP.get(eventSource.hashCode());
        if (meta == null) return;
        Logger2.INSTANCE.debug(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        // t may be null per the callback signature, and the HTTP response is not passed to the
        // session.
        meta.setError(t);
        meta.cancelTimer();
        meta.report();
        EVENT_SOURCE_META_MAP.remove(eventSource.hashCode());
    }

    @Override
    public void onOpen(@NonNull EventSource eventSource, @NonNull Response response) {
        super.onOpen(eventSource, response);
        SseSession meta = EVENT_SOURCE_META_MAP.get(eventSource.hashCode());
        if (meta == null) return;
        Logger2.INSTANCE.debug(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        // Schedules the timer and stamps the send time, leaving the start time for the first
        // event.
        meta.scheduleTimer();
        meta.setSendTime(System.currentTimeMillis());
    }
}
