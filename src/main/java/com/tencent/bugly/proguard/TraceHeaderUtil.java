/*
 * Adds trace headers to outgoing OkHttp requests and to HttpURLConnection requests, with each
 * header gated by flags in NetQualityUserConfig. Both addTraceHeaders variants read any existing
 * trace-parent and sw8 headers and reuse the trace and span ids parsed from the trace-parent. They
 * create new ids only when a header must be written and no valid ids were found. They then write
 * the trace-parent, trace-state and sw8 values built by the helper methods. One shared instance
 * caches the Base64 token and nonce used in every sw8 value.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.network.NetQualityUserConfig;

import java.net.HttpURLConnection;

import okhttp3.Request;

public class TraceHeaderUtil {
    public static final String EMPTY_C = "";
    public static final String EMPTY_D = "";
    public static final String EMPTY_E = "";
    public static final String EMPTY_F = "";
    /**
     * Filled on first use by buildSw8Value and then reused for the life of the shared instance.
     */
    public String encodedNonce = null;
    public String encodedToken = null;

    /**
     * The holder class is initialized on the first getInstance call, so the JVM's class
     * initialization creates the single instance lazily and only once.
     */
    public static class InstanceHolder {
        public static final TraceHeaderUtil INSTANCE = new TraceHeaderUtil();

        public static TraceHeaderUtil getInstance() {
            return INSTANCE;
        }
    }

    public static TraceHeaderUtil getInstance() {
        return InstanceHolder.getInstance();
    }

    public final String encodeBase64(String value) {
        // Flag 2 is Base64.NO_WRAP, so the result has no line breaks. If the named charset is
        // rejected, the platform default charset is used. value must not be null.
        try {
            return Base64.encodeToString(value.getBytes(StringDecoder._se_v1("").intern()), 2);
        } catch (Throwable e) {
            return Base64.encodeToString(value.getBytes(), 2);
        }
    }

    /**
     * Joins a prefix and eight Base64 fields: trace id, the encoded segmentId string, span id,
     * token, nonce, endpoint, host, and a field chosen by sampled. Both removal passes use
     * replaceAll, so their patterns are read as regular expressions.
     */
    public final String buildSw8Value(String traceId, String spanId, String endpoint, String targetHost, boolean sampled) {
        String encodedTraceId = encodeBase64(traceId);
        String encodedSpanId = encodeBase64(spanId);
        if (this.encodedToken == null) {
            this.encodedToken = encodeBase64(StringDecoder._se_v1("").intern());
        }
        if (this.encodedNonce == null) {
            this.encodedNonce = encodeBase64(StringDecoder._se_v1("").intern());
        }
        String encodedEndpoint = encodeBase64(endpoint);
        String encodedHost = encodeBase64(targetHost);
        String segmentId = StringDecoder._se_v1("").intern();
        String encodedSegment = encodeBase64(sampled ? StringDecoder._se_v1("").intern() : segmentId);
        String encodedEmpty = encodeBase64(segmentId);
        StringBuilder header = new StringBuilder(StringDecoder._se_v1("").intern()).append(encodedTraceId);
        String delimiter = StringDecoder._se_v1("").intern();
        String result = header.append(delimiter).append(encodedEmpty).append(delimiter).append(encodedSpanId).append(delimiter).append(this.encodedToken).append(delimiter).append(this.encodedNonce).append(delimiter).append(encodedEndpoint).append(delimiter).append(encodedHost).append(delimiter).append(encodedSegment).toString();
        String emptyDelim = StringDecoder._se_v1("").intern();
        if (result.contains(emptyDelim)) {
            result = result.replaceAll(emptyDelim, "");
        }
        String separatorDelim = StringDecoder._se_v1("").intern();
        if (result.contains(separatorDelim)) {
            result = result.replaceAll(separatorDelim, "");
        }
        return result;
    }

    /**
     * Puts the trace id, the span id and a flag chosen by sampled after a prefix, then applies the
     * same two regex removals as the sw8 builder.
     */
    public final String buildTraceParent(String traceId, String spanId, boolean sampled) {
        String traceFlags = sampled ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        StringBuilder header = new StringBuilder(StringDecoder._se_v1("").intern()).append(traceId);
        String delimiter = StringDecoder._se_v1("").intern();
        String result = header.append(delimiter).append(spanId).append(delimiter).append(traceFlags).toString();
        String emptyDelim = StringDecoder._se_v1("").intern();
        if (result.contains(emptyDelim)) {
            result = result.replaceAll(emptyDelim, "");
        }
        String separatorDelim = StringDecoder._se_v1("").intern();
        if (result.contains(separatorDelim)) {
            result = result.replaceAll(separatorDelim, "");
        }
        return result;
    }

    public Request addTraceHeaders(Request request, NetQualityUserConfig config) {
        if (config == null) {
            return request;
        }
        Request.Builder builder = request.newBuilder();
        String traceParentKey = StringDecoder._se_v1("").intern();
        String existingTraceParent = request.header(traceParentKey);
        String sw8Key = StringDecoder._se_v1("").intern();
        String existingSw8 = request.header(sw8Key);
        // A header that already has a value is kept; a header is written only when it is absent
        // and enabled by config.
        boolean shouldSetTraceParent = TextUtils.isEmpty(existingTraceParent) && config.enableAppendTraceParent;
        boolean shouldSetSw8 = TextUtils.isEmpty(existingSw8) && config.enableAppendSW8;
        String traceId = extractTraceId(existingTraceParent);
        String spanId = extractSpanId(existingTraceParent);
        if (shouldSetTraceParent || shouldSetSw8) {
            // With no valid trace id, a new trace id and span id pair is made. With a trace id but
            // no valid span id, only a span id is made, so the new span still joins the existing
            // trace.
            if (TextUtils.isEmpty(traceId)) {
                traceId = SessionIdUtil.createLongId();
                spanId = SessionIdUtil.randomHex(8);
            }
            if (TextUtils.isEmpty(spanId)) {
                spanId = SessionIdUtil.randomHex(8);
            }
        }
        if (shouldSetTraceParent) {
            builder.addHeader(traceParentKey, buildTraceParent(traceId, spanId, config.isTraceSample));
        }
        String traceStateKey = StringDecoder._se_v1("").intern();
        String existingTraceState = request.header(traceStateKey);
        // The trace-state header is written whenever it is enabled, even if one exists, and
        // buildTraceState merges it with the existing value. OkHttp's addHeader appends a value
        // rather than replacing one.
        if (config.enableAppendTraceState) {
            builder.addHeader(traceStateKey, buildTraceState(existingTraceState));
        }
        if (shouldSetSw8) {
            builder.addHeader(sw8Key, buildSw8Value(traceId, spanId, request.url().toString(), request.url().host(), config.isTraceSample));
        }
        return builder.build();
    }

    /**
     * Same steps as the Request variant, but setRequestProperty replaces any existing value. It
     * throws IllegalStateException once the connection is connected, so this must run before
     * connecting.
     */
    public void addTraceHeaders(HttpURLConnection connection, NetQualityUserConfig config) {
        if (config == null) {
            return;
        }
        String traceParentKey = StringDecoder._se_v1("").intern();
        String existingTraceParent = connection.getRequestProperty(traceParentKey);
        String sw8Key = StringDecoder._se_v1("").intern();
        String existingSw8 = connection.getRequestProperty(sw8Key);
        boolean shouldSetTraceParent = TextUtils.isEmpty(existingTraceParent) && config.enableAppendTraceParent;
        boolean shouldSetSw8 = TextUtils.isEmpty(existingSw8) && config.enableAppendSW8;
        String traceId = extractTraceId(existingTraceParent);
        String spanId = extractSpanId(existingTraceParent);
        if (shouldSetTraceParent || shouldSetSw8) {
            if (TextUtils.isEmpty(traceId)) {
                traceId = SessionIdUtil.createLongId();
                spanId = SessionIdUtil.randomHex(8);
            }
            if (TextUtils.isEmpty(spanId)) {
                spanId = SessionIdUtil.randomHex(8);
            }
        }
        if (shouldSetTraceParent) {
            connection.setRequestProperty(traceParentKey, buildTraceParent(traceId, spanId, config.isTraceSample));
        }
        String traceStateKey = StringDecoder._se_v1("").intern();
        String existingTraceState = connection.getRequestProperty(traceStateKey);
        if (config.enableAppendTraceState) {
            connection.setRequestProperty(traceStateKey, buildTraceState(existingTraceState));
        }
        if (shouldSetSw8) {
            connection.setRequestProperty(sw8Key, buildSw8Value(traceId, spanId, connection.getURL().toString(), connection.getURL().getHost(), config.isTraceSample));
        }
    }

    /**
     * Empty input gives the entry alone. Input lacking the entry gets a prefix string prepended,
     * and input that already contains it is returned as is, so repeated calls do not stack it.
     */
    public final String buildTraceState(String existingTraceState) {
        String stateEntry = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(existingTraceState)) {
            return stateEntry;
        }
        return !existingTraceState.contains(stateEntry) ? StringDecoder._se_v1("").intern().concat(existingTraceState) : existingTraceState;
    }

    /**
     * Returns the third part of the split value only if there are at least four parts and that
     * part is 16 characters long; otherwise, or on any error, null.
     */
    public final String extractSpanId(String traceParent) {
        if (TextUtils.isEmpty(traceParent)) {
            return null;
        }
        try {
            String[] parts = traceParent.split(StringDecoder._se_v1("").intern());
            if (parts.length >= 4 && parts[2] != null && parts[2].length() == 16) {
                return parts[2];
            }
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Uses the same split as extractSpanId, but the second part must be 32 characters long. Any
     * other length gives null, which makes addTraceHeaders create a new trace id.
     */
    public final String extractTraceId(String traceParent) {
        String traceId = null;
        if (TextUtils.isEmpty(traceParent)) {
            return null;
        }
        try {
            String[] parts = traceParent.split(StringDecoder._se_v1("").intern());
            if (parts.length >= 4 && parts[1] != null && parts[1].length() == 32) {
                traceId = parts[1];
            }
            return traceId;
        } catch (Throwable th) {
            return null;
        }
    }
}
