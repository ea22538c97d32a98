package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds a monitor report's parameters: its base (who, which app, which plugin, when) and the plugin's own part. */
public final class sf_2 {

    private sf_2() {
    }

    /** The keys of a plugin's status part. */
    public static final String[] T = JsonBuilder.BASE_PARAMS;

    /** A status part holding the keys, each empty. */
    public static JSONObject a(String[] keys) {
        return JsonBuilder.createJson(keys);
    }

    /** Who a report is from, as text: app id, app version, user and SDK version. */
    public static String a(UserMeta meta) {
        JSONObject o = new JSONObject();
        try {
            o.put("app_id", meta.appId);
            o.put("app_version", meta.appVersion);
            o.put("uin", meta.uin);
            o.put("sdk_version", meta.sdkVersion);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    /** An empty parameter object for a plugin to fill. */
    public static JSONObject a() {
        return new JSONObject();
    }

    /** The base of a report from [plugin] of [category]: the app, its version, the user, process and time. */
    public static JSONObject a(Context context, String category, String plugin, UserMeta meta) {
        JSONObject base = new JSONObject();
        try {
            base.put("category", category);
            base.put(ReportData.PLUGIN_KEY, plugin);
            base.put("app_id", meta.appId);
            base.put("app_version", meta.appVersion);
            base.put("build_number", meta.buildNumber);
            base.put("uin", meta.uin);
            base.put("process", com.tencent.rmonitor.common.util.a_2.c(context));
            base.put("pid", android.os.Process.myPid());
            base.put("time", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        return base;
    }

    /** The plugin a report's parameters come from. */
    public static String d(JSONObject params) {
        return params == null ? "" : params.optString(ReportData.PLUGIN_KEY);
    }
}
