package com.tencent.bugly.proguard;

import android.os.Build;

/** Device facts for monitor reports: maker (b), model (d), OS version (g), whether native libraries are off (i). */
public final class ne_2 {
    public static String o = "";
    private static final ne_2 instance = new ne_2();
    private boolean nativeOff;

    public static ne_2 k() {
        return instance;
    }

    public String b() {
        return Build.MANUFACTURER;
    }

    public String d() {
        return Build.MODEL;
    }

    public String g() {
        return Build.VERSION.RELEASE;
    }

    public boolean i() {
        return nativeOff;
    }
}
