package com.tencent.bugly.proguard;

import android.os.SystemClock;

/** The clock the message records are measured against. */
public class he_2 {
    public static long b() {
        return SystemClock.uptimeMillis();
    }
}
