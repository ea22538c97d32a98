package com.tencent.bugly.proguard;

import org.json.JSONObject;

/** The plugin {@link EventReporter} hands the app's custom events to, once the monitors have made it. */
public interface ReportMonitor {
    boolean isEventEnabled(String name);

    void addEvent(JSONObject event);

    ReportConfig getConfig();
}
