package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.Build;

import com.tencent.bugly.common.meta.UserMeta;

import org.json.JSONException;
import org.json.JSONObject;

/** The JSON skeletons of the SDK's reports: who sends (app, version, user, device) and what kind of event. */
public class JsonBuilder {
    public static final String[] BASE_PARAMS = {"app_id", "app_version", "uin", "device"};

    /** An object holding the named keys, each empty. */
    public static JSONObject createJson(String[] keys) {
        JSONObject o = new JSONObject();
        try {
            for (String k : keys) o.put(k, "");
        } catch (JSONException ignored) {
        }
        return o;
    }

    public static JSONObject buildReportParams(Context context, String category, String type, UserMeta meta) {
        if (meta == null) return null;
        JSONObject o = new JSONObject();
        try {
            o.put("app_id", meta.appId);
            o.put("app_key", meta.appKey);
            o.put("app_version", meta.appVersion);
            o.put("build_number", meta.buildNumber);
            o.put("uin", meta.uin);
            o.put("sdk_version", meta.sdkVersion);
            o.put("channel", meta.getAppChannel());
            o.put("version_mode", meta.getAppVersionMode());
            o.put("model", meta.getModel() == null || meta.getModel().isEmpty() ? Build.MODEL : meta.getModel());
            o.put("unique_id", meta.getUserSetUniqueID());
            o.put("category", category);
            o.put("type", type);
            o.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return null;
        }
        return o;
    }

    public static JSONObject createReportJson(Context context, String category, String type, UserMeta meta) {
        JSONObject o = buildReportParams(context, category, type, meta);
        return o == null ? new JSONObject() : o;
    }

    public static JSONObject createDetailJson() {
        return new JSONObject();
    }

    /** A report's text value under the key ("" when absent). */
    public static String getField(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }

    /** A report's JSON text, the key its upload record is kept under. */
    public static String toJsonString(JSONObject json) {
        return json == null ? "" : json.toString();
    }

    /** The process a report's parameters name (set by {@link sf_2#a(Context, String, String, UserMeta)}). */
    public static String getSourceName(JSONObject params) {
        return getField(params, "process");
    }

    /** The pid a report's parameters name, 0 when none. */
    public static int getPid(JSONObject params) {
        return params == null ? 0 : params.optInt("pid");
    }

    /** A report's status flag ("" when it has none: no report back sets one). */
    public static String getStatusFlag(JSONObject params) {
        return getField(params, "status");
    }
}
