package com.tencent.bugly.proguard;

/** Whether the SDK's own statistics uploads are switched off for this app (they are on unless switched off). */
public class AppInfoManager {
    public static volatile boolean isEnabled;
}
