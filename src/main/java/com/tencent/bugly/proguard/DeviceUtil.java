package com.tencent.bugly.proguard;

import android.os.Build;

/** The device a monitor report comes from (maker, model and Android release) and the app's scene on it. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String currentScene() {
        return SceneTracker.currentScene();
    }
}
