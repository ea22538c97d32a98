/*
 * A plugin that takes a start time, an end time and an interval through separate setters.
 */
package com.tencent.bugly.proguard;

public interface TimeListener2 extends PluginCenter.Plugin {
    void setStartTime(long startTime);

    void setEndTime(long endTime);

    void setInterval(long interval);
}
