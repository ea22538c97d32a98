package com.tencent.bugly.proguard;

import com.tencent.rmonitor.custom.CustomReportParams;

import org.json.JSONException;
import org.json.JSONObject;

/** Adds to a monitor report what the app gave the SDK: its custom data, and the scene the report was made in. */
public class a4_2 {

    public static class a_2 {
        private static final a4_2 INSTANCE = new a4_2();

        public static a4_2 a() {
            return INSTANCE;
        }
    }

    /** Puts the plugin and the scene of the report into its parameters (and the custom data when asked). */
    public void a(boolean withCustomData, String pluginName, String scene, JSONObject params) throws JSONException {
        params.put("plugin_name", pluginName);
        params.put("scene", scene);
        if (withCustomData) a(params);
    }

    /** Puts the app's custom data into the report's parameters. */
    public void a(JSONObject params) throws JSONException {
        CustomReportParams custom = CustomDataManager.getCustomData();
        if (custom != null) params.put("custom_data", custom.toJson());
    }
}
