/*
 * Holds the fields of one error event and flattens part of them into a string map. toMap copies
 * only session, device, app version, OS version, extra and timestamp. The error name, message,
 * stack trace, event type and sequence are stored on the object but never reach the map.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

public class ErrorEvent {
    public static final String TAG = "";
    public static final String KEY_PROJECT_ROOT = "projectRoot";
    public static final String KEY_CONTEXT = "context";
    public static final String KEY_URL = "url";
    public static final String KEY_USER_AGENT = "userAgent";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_NAME = "name";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_STACKTRACE = "stacktrace";
    public static final String KEY_FILE = "file";
    public static final String KEY_LINE_NUMBER = "lineNumber";
    public static final String KEY_COLUMN_NUMBER = "columnNumber";
    public String sessionId = null;
    public String deviceId = null;
    public String appVersion = null;
    public String osVersion = null;
    public String eventType = null;
    public String errorName = null;
    public String errorMessage = null;
    public String stackTrace = null;
    public String extra = null;
    public long timestamp = 0;
    public long sequence = 0;

    /**
     * Uses a LinkedHashMap, so entries come out in the order of the checks below. A null string
     * field adds no key at all rather than a null value, so an event with every field unset gives
     * an empty map.
     */
    public Map<String, String> toMap() {
        Map<String, String> linkedHashMap = new LinkedHashMap<>();
        String sessionId = this.sessionId;
        if (sessionId != null) {
            linkedHashMap.put(StringDecoder._se_v1("").intern(), sessionId);
        }
        String deviceId = this.deviceId;
        if (deviceId != null) {
            linkedHashMap.put(StringDecoder._se_v1("").intern(), deviceId);
        }
        String appVersion = this.appVersion;
        if (appVersion != null) {
            linkedHashMap.put(StringDecoder._se_v1("").intern(), appVersion);
        }
        String osVersion = this.osVersion;
        if (osVersion != null) {
            linkedHashMap.put(StringDecoder._se_v1("").intern(), osVersion);
        }
        String extra = this.extra;
        if (extra != null) {
            linkedHashMap.put(StringDecoder._se_v1("").intern(), extra);
        }
        // A timestamp of 0 is left out, and any other value is stored as decimal text. For
        // example, 1700 becomes "1700".
        if (this.timestamp != 0) {
            linkedHashMap.put(StringDecoder._se_v1("").intern(), Long.toString(this.timestamp));
        }
        return linkedHashMap;
    }
}
