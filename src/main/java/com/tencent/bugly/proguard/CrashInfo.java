package com.tencent.bugly.proguard;

import org.json.JSONObject;

/**
 * One monitored record (a network call's timings, for one): when, whether it failed with an exception, its
 * values, and the process, session, user and app version it happened in.
 */
public class CrashInfo {
    public long timestamp;
    public boolean hasException;
    public JSONObject params;
    public String label = "";
    public boolean isMarked;
    public String uin = "";
    public String processName = "";
    public String defaultId = "";
    public String sessionId = "";
    public String appVersion = "";
    public String appVersionMode = "";
    public String buildNumber = "";
    public String sdkVersion = "";
    public String scene = "";
    public String configValue = "";
}
