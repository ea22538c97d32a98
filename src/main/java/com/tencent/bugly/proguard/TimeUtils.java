package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.SystemClock;

/** The SDK's start clock, and whether it may use the network (the app's option). */
public class TimeUtils {
    public static boolean networkEnabled = true;
    public static long startWallTime;
    public static long startUptime;

    public static void init(Context context) {
        startWallTime = System.currentTimeMillis();
        startUptime = SystemClock.uptimeMillis();
    }
}
