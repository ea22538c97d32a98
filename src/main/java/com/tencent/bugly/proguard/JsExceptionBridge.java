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
    public String stackTrace = null;
    public Thread thread = null;
    public Map<String, String> extraInfo = null;

    public static JsExceptionBridge create(u3_2.d_2 webViewAccessor) {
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
        String separator = StringDecoder._se_v1("").intern();
        StringBuilder sb = new StringBuilder(separator);
        // The first two frames belong to the stack trace lookup itself
        for (int i = 2; i < thread.getStackTrace().length; i++) {
            StackTraceElement stackTraceElement = thread.getStackTrace()[i];
            if (!stackTraceElement.toString().contains(StringDecoder._se_v1("").intern())) {
                sb.append(stackTraceElement.toString()).append(separator);
            }
        }
        return sb.toString();
    }

    public static void reportWithThread(s7_2 errorEvent, Thread thread, Map<String, String> map) {
        if (errorEvent != null) {
            fa_2.a(thread, errorEvent.f, errorEvent.g, errorEvent.h, map);
        }
    }

    public static Map<String, String> buildExtraInfo(u3_2.d_2 webViewAccessor) {
        HashMap hashMap = new HashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), "" + webViewAccessor.a());
        return hashMap;
    }

    public final s7_2 parseReport(String str) {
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
        try {
            JSONObject jSONObject = new JSONObject(str);
            s7_2 errorEvent = new s7_2();
            errorEvent.a = jSONObject.getString(StringDecoder._se_v1("").intern());
            if (errorEvent.a == null) {
                return null;
            }
            errorEvent.b = jSONObject.getString(StringDecoder._se_v1("").intern());
            if (errorEvent.b == null) {
                return null;
            }
            errorEvent.c = jSONObject.getString(StringDecoder._se_v1("").intern());
            if (errorEvent.c == null) {
                return null;
            }
            errorEvent.d = jSONObject.getString(StringDecoder._se_v1("").intern());
            if (errorEvent.d == null) {
                return null;
            }
            errorEvent.e = jSONObject.getString(StringDecoder._se_v1("").intern());
            if (errorEvent.e == null) {
                return null;
            }
            errorEvent.f = jSONObject.getString(StringDecoder._se_v1("").intern());
            if (errorEvent.f == null || errorEvent.f.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }
            String string = jSONObject.getString(StringDecoder._se_v1("").intern());
            if (string == null) {
                return null;
            }
            int splitIndex = string.indexOf(StringDecoder._se_v1("").intern());
            if (splitIndex < 0) {
                a5_2.f(StringDecoder._se_v1("").intern());
                return null;
            }
            errorEvent.h = string.substring(splitIndex + 1);
            errorEvent.g = string.substring(0, splitIndex);
            int cutIndex = errorEvent.g.indexOf(StringDecoder._se_v1("").intern());
            if (cutIndex > 0) {
                errorEvent.g = errorEvent.g.substring(cutIndex + 1);
            }
            errorEvent.i = jSONObject.getString(StringDecoder._se_v1("").intern());
            if (errorEvent.f == null) {
                return null;
            }
            errorEvent.j = jSONObject.getLong(StringDecoder._se_v1("").intern());
            if (errorEvent.j < 0) {
                return null;
            }
            errorEvent.k = jSONObject.getLong(StringDecoder._se_v1("").intern());
            if (errorEvent.k < 0) {
                return null;
            }
            a5_2.d(StringDecoder._se_v1("").intern());
            a5_2.d(prefixForA + errorEvent.a);
            a5_2.d(prefixForB + errorEvent.b);
            a5_2.d(prefixForC + errorEvent.c);
            a5_2.d(prefixForD + errorEvent.d);
            a5_2.d(prefixForE + errorEvent.e);
            a5_2.d(prefixForF + errorEvent.f);
            a5_2.d(prefixForG + errorEvent.g);
            a5_2.d(prefixForH + errorEvent.h);
            a5_2.d(prefixForI + errorEvent.i);
            a5_2.d(prefixForJ + errorEvent.j);
            a5_2.d(prefixForK + errorEvent.k);
            return errorEvent;
        } catch (Throwable th) {
            if (!a5_2.b(th)) {
                th.printStackTrace();
            }
            return null;
        }
    }

    @JavascriptInterface
    public void printLog(String str) {
        a5_2.f(StringDecoder._se_v1("").intern(), new Object[]{str});
    }

    @JavascriptInterface
    public void reportJSException(String str) {
        if (str == null) {
            a5_2.f(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }
        String digestHex = ji.c(str.getBytes());
        if (this.lastJsError == null || !this.lastJsError.equals(digestHex)) {
            this.lastJsError = digestHex;
            a5_2.f(StringDecoder._se_v1("").intern(), new Object[0]);
            s7_2 parseReport = parseReport(str);
            if (parseReport == null) {
                a5_2.a(LogState.WARN, StringDecoder._se_v1("").intern(), new Object[0]);
                return;
            }
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            linkedHashMap.putAll(parseReport.a());
            linkedHashMap.putAll(this.extraInfo);
            linkedHashMap.put(StringDecoder._se_v1("").intern(), this.stackTrace);
            reportWithThread(parseReport, this.thread, linkedHashMap);
            return;
        }
        a5_2.f(StringDecoder._se_v1("").intern(), new Object[0]);
    }
}
