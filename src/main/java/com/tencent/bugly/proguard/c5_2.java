package com.tencent.bugly.proguard;

import org.json.JSONObject;

/**
 * The root and emulator trace scan's lists from the config (i2_2): c, the keywords the device id is searched for;
 * b, the directories to look into, each with the file-name keywords after it. Null where the config gives none.
 */
public class c5_2 extends ReportConfig3 {
    private String keywords;
    private String paths;

    public String c() {
        return keywords;
    }

    public String b() {
        return paths;
    }

    @Override
    public String getReportType() {
        return "root_trace";
    }

    @Override
    public void populate(JSONObject json) {
        if (json == null) return;
        keywords = json.optString("keywords", keywords);
        paths = json.optString("paths", paths);
    }
}
