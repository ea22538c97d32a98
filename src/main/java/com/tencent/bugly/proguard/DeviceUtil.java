package com.tencent.bugly.proguard;

import android.os.Build;

/** The device a monitor report comes from: maker, model and Android release. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
