package com.tencent.bugly.proguard;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/** Identity of this device and launch for monitor reports: device id (a), launch id (f), OS version (d). */
public final class kh {
    public static String f = "";
    private static String deviceId = "";

    public static void c(Context context) {
        if (f.isEmpty()) {
            f = UUID.randomUUID().toString();
        }
        a(context);
    }

    public static String a(Context context) {
        if (deviceId.isEmpty() && context != null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = id != null ? id : UUID.randomUUID().toString();
        }
        return deviceId;
    }

    public static String d() {
        return android.os.Build.VERSION.RELEASE;
    }
}
