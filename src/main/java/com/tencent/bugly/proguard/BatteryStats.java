package com.tencent.bugly.proguard;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The battery use the battery tracker adds up in one launch: who (app version, session, default id, model), the
 * sampling interval (minutes), the number of samples, the time run in all and in the foreground (ms), the mean
 * current (mA) and level (%), each sample, and the app's custom data.
 */
public class BatteryStats {
    public String appVersion;
    public String sessionId;
    public String defaultId;
    public String deviceModel;
    public int intervalMinutes;
    public int count;
    public long totalTimeMillis;
    public long foregroundTimeMillis;
    public float averageCurrent;
    public float averageLevel;
    public final JSONArray records = new JSONArray();
    public JSONObject configValue;
    public JSONObject extraInfo;
}
