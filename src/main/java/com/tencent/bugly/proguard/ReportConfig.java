package com.tencent.bugly.proguard;

/** The custom event plugin's limits: how many values and how many extra texts one event may carry. */
public interface ReportConfig {
    int getMaxExtraCount();

    int getMaxValueCount();
}
