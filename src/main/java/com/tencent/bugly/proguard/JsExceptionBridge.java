/*
 * Connects a WebView's JavaScript errors to native crash logging. The create method builds at most
 * one bridge per accessor hash code and records the calling thread, its stack text and a map
 * holding the accessor's description. Page script calls reportJSException with JSON text. The
 * bridge drops an immediate repeat and parses the rest into an ErrorEvent with parseReport. It
 * then merges the event fields, the extra info and the captured stack into one ordered map and
 * passes it to LogHelper together with the captured thread.
 */
package com.tencent.bugly.proguard;

import android.webkit.JavascriptInterface;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsExceptionBridge {
    // Hash codes of the accessors that already got a bridge
    public static HashSet<Integer> reportedHashes = new HashSet();
    // Digest of the last reported error, used to skip repeats
    public String lastJsError = null;
    /**
     * Stack text of the creating thread, built once in create and attached to every report from
     * this bridge.
     */
    public String stackTrace = null;
    /**
     * Thread that called create; reports are logged against it instead of the thread that invokes
     * the JavaScript interface methods.
     */
    public Thread thread = null;
    /**
     * Holds the accessor description under one fixed key and is merged into every report map.
     */
    public Map<String, String> extraInfo = null;

    /**
     * Returns null for a null accessor or for one whose hash code is already registered, so a
     * second call for the same accessor gets no bridge. The registry is static, so a registration
     * lasts as long as the class is loaded.
     */
    public static JsExceptionBridge create(CrashApi.WebViewAccessor webViewAccessor) {
        if (webViewAccessor == null || reportedHashes.contains(Integer.valueOf(webViewAccessor.hashCode()))) {
            return null;
        }
        JsExceptionBridge jsExceptionBridge = new JsExceptionBridge();
        reportedHashes.add(Integer.valueOf(webViewAccessor.hashCode()));
        jsExceptionBridge.thread = Thread.currentThread();
        jsExceptionBridge.stackTrace = buildStackString(jsExceptionBridge.thread);
        jsExceptionBridge.extraInfo = buildExtraInfo(webViewAccessor);
        return jsExceptionBridge;
    }

    public static String buildStackString(Thread thread) {
        if (thread == null) {
            return null;
        }
        // The result starts with the separator and each kept frame is followed by one, so an empty
        // trace still yields the separator alone.
        String separator = StringDecoder._se_v1("").intern();
        StringBuilder sb = new StringBuilder(separator);
        // The first two frames belong to the stack trace lookup itself
        for (int i = 2; i < thread.getStackTrace().length; i++) {
            StackTraceElement stackTraceElement = thread.getStackTrace()[i];
            // Frames whose text contains a fixed marker are dropped; a six-frame trace therefore
            // gives at most four lines.
            if (!stackTraceElement.toString().contains(StringDecoder._se_v1("").intern())) {
                sb.append(stackTraceElement.toString()).append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * A null event is ignored; otherwise its name, message and stack go to the logger along with
     * the caller's map.
     */
    public static void reportWithThread(ErrorEvent errorEvent, Thread thread, Map<String, String> map) {
        if (errorEvent != null) {
            LogHelper.logOnThread(thread, errorEvent.errorName, errorEvent.errorMessage, errorEvent.stackTrace, map);
        }
    }

    /**
     * The caller must pass a non-null accessor, which create checks first; concatenating with an
     * empty string turns a null description into the text "null".
     */
    public static Map<String, String> buildExtraInfo(CrashApi.WebViewAccessor webViewAccessor) {
        HashMap hashMap = new HashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), "" + webViewAccessor.getDescription());
        return hashMap;
    }

    /**
     * Returns null for empty input, a missing or badly typed field, or a value that fails a check;
     * otherwise every field of the event is filled.
     */
    public final ErrorEvent parseReport(String str) {
        String prefixForK = StringDecoder._se_v1("").intern();
        String prefixForJ = StringDecoder._se_v1("").intern();
        String prefixForI = StringDecoder._se_v1("").intern();
        String prefixForH = StringDecoder._se_v1("").intern();
        String prefixForG = StringDecoder._se_v1("").intern();
        String prefixForF = StringDecoder._se_v1("").intern();
        String prefixForE = StringDecoder._se_v1("").intern();
        String prefixForD = StringDecoder._se_v1("").intern();
        String prefixForC = StringDecoder._se_v1("").intern();
        String prefixForB = StringDecoder._se_v1("").intern();
        String prefixForA = StringDecoder._se_v1("").intern();
        if (str == null || str.length() <= 0) {
            return null;
        }
        // getString and getLong throw on a missing key, so an absent field ends in the catch block
        // and yields null.
        try {
            JSONObject jSONObject = new JSONObject(str);
            ErrorEvent errorEvent = new ErrorEvent();
            errorEvent.sessionId = jSONObject.getString(StringDecoder._se_v1("").intern());
            if (errorEvent.sessionId == null) {
                return null;
            }
            errorEvent.deviceId = jSONObject.getString(StringDecoder._se_v1("").intern());
            if (errorEvent.deviceId == null) {
                return null;
            }
            errorEvent.appVersion = jSONObject.getString(StringDecoder._se_v1("").intern());
            if (errorEvent.appVersion == null) {
                return null;
            }
            errorEvent.osVersion = jSONObject.getString(StringDecoder._se_v1("").intern());
            if (errorEvent.osVersion == null) {
                return null;
            }
            errorEvent.eventType = jSONObject.getString(StringDecoder._se_v1("").intern());
            if (errorEvent.eventType == null) {
                return null;
            }
            errorEvent.errorName = jSONObject.getString(StringDecoder._se_v1("").intern());
            // An error name equal to one fixed value is rejected as well as a null one.
            if (errorEvent.errorName == null || errorEvent.errorName.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }
            String string = jSONObject.getString(StringDecoder._se_v1("").intern());
            if (string == null) {
                return null;
            }
            // The combined field splits at the first marker, and exactly one character after that
            // index is skipped. For a 7-character string with the marker at index 3, the message
            // is characters 0 to 2 and the stack is characters 4 to 6.
            int splitIndex = string.indexOf(StringDecoder._se_v1("").intern());
            if (splitIndex < 0) {
                BuglyLog.error(StringDecoder._se_v1("").intern());
                return null;
            }
            errorEvent.stackTrace = string.substring(splitIndex + 1);
            errorEvent.errorMessage = string.substring(0, splitIndex);
            int cutIndex = errorEvent.errorMessage.indexOf(StringDecoder._se_v1("").intern());
            // A second marker only trims the message when it sits past index 0; at index 0 the
            // message is kept whole.
            if (cutIndex > 0) {
                errorEvent.errorMessage = errorEvent.errorMessage.substring(cutIndex + 1);
            }
            errorEvent.extra = jSONObject.getString(StringDecoder._se_v1("").intern());
            if (errorEvent.errorName == null) {
                return null;
            }
            errorEvent.timestamp = jSONObject.getLong(StringDecoder._se_v1("").intern());
            // Timestamp and sequence must be zero or greater; a negative value rejects the whole
            // report.
            if (errorEvent.timestamp < 0) {
                return null;
            }
            errorEvent.sequence = jSONObject.getLong(StringDecoder._se_v1("").intern());
            if (errorEvent.sequence < 0) {
                return null;
            }
            BuglyLog.debug(StringDecoder._se_v1("").intern());
            BuglyLog.debug(prefixForA + errorEvent.sessionId);
            BuglyLog.debug(prefixForB + errorEvent.deviceId);
            BuglyLog.debug(prefixForC + errorEvent.appVersion);
            BuglyLog.debug(prefixForD + errorEvent.osVersion);
            BuglyLog.debug(prefixForE + errorEvent.eventType);
            BuglyLog.debug(prefixForF + errorEvent.errorName);
            BuglyLog.debug(prefixForG + errorEvent.errorMessage);
            BuglyLog.debug(prefixForH + errorEvent.stackTrace);
            BuglyLog.debug(prefixForI + errorEvent.extra);
            BuglyLog.debug(prefixForJ + errorEvent.timestamp);
            BuglyLog.debug(prefixForK + errorEvent.sequence);
            return errorEvent;
        } catch (Throwable th) {
            // Falls back to printing the stack when the logger reports that it did not record the
            // warning.
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
            }
            return null;
        }
    }

    @JavascriptInterface
    public void printLog(String str) {
        // Page text is passed as a format argument, not as the format string itself.
        BuglyLog.error(StringDecoder._se_v1("").intern(), new Object[]{str});
    }

    @JavascriptInterface
    public void reportJSException(String str) {
        if (str == null) {
            BuglyLog.error(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }
        // Only the digest of the previous report is kept, so reports A, A, B, A log A, B, A and
        // drop only the second A.
        String digestHex = CommonUtils.digestHex(str.getBytes());
        if (this.lastJsError == null || !this.lastJsError.equals(digestHex)) {
            // The digest is stored before parsing, so an immediate repeat of unparseable text is
            // also dropped.
            this.lastJsError = digestHex;
            BuglyLog.error(StringDecoder._se_v1("").intern(), new Object[0]);
            ErrorEvent parseReport = parseReport(str);
            if (parseReport == null) {
                BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern(), new Object[0]);
                return;
            }
            // Insertion order matters: event fields go in first, extra info overwrites any equal
            // key, and the stack entry is put last so it always wins.
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            linkedHashMap.putAll(parseReport.toMap());
            linkedHashMap.putAll(this.extraInfo);
            linkedHashMap.put(StringDecoder._se_v1("").intern(), this.stackTrace);
            reportWithThread(parseReport, this.thread, linkedHashMap);
            return;
        }
        // Reached only when the digest matches the previous report, which is then logged and
        // skipped.
        BuglyLog.error(StringDecoder._se_v1("").intern(), new Object[0]);
    }
}
