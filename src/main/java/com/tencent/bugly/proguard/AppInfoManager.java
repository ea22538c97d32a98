package com.tencent.bugly.proguard;

/** Whether the SDK's own statistics uploads are switched off for this app (they are on unless switched off). */
public class AppInfoManager {
    public static volatile boolean isEnabled;
    public static volatile long startTime;

    /** Notes when the app first asked the monitors to start. */
    public static void initStartTime() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }
}
