package com.tencent.bugly.proguard;

/** Where the network monitor takes its settings from and hands its finished call records to. */
public interface MonitorConfigSource {
    MonitorConfig2 getConfig();

    void addRecord(CrashInfo record);
}
