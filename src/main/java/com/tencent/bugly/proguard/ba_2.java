package com.tencent.bugly.proguard;

import com.tencent.bugly.common.reporter.data.ReportData;

/** Told of each report the dispatcher sends, with the plugin it comes from. */
public interface ba_2 {
    void a(String pluginName, ReportData data);
}
