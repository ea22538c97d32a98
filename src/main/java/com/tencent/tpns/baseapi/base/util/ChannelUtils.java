package com.tencent.tpns.baseapi.base.util;

import android.os.Build;

import java.util.Locale;

/** Which vendor push the device's brand offers (brand or manufacturer, case-insensitive). */
public class ChannelUtils {
    private static volatile String yybToken;

    private static boolean is(String name) {
        String b = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return b.equals(name) || m.equals(name);
    }

    public static boolean isBrandXiaoMi() {
        return is("xiaomi") || is("redmi");
    }

    public static boolean isBrandBlackShark() {
        return is("blackshark");
    }

    public static boolean isBrandHuaWei() {
        return is("huawei");
    }

    public static boolean isBrandHonor() {
        return is("honor");
    }

    public static boolean isBrandMeiZu() {
        return is("meizu");
    }

    /** EMUI or HarmonyOS: the Huawei push service is on the device (its build display names it). */
    public static boolean isEmuiOrOhosVersion() {
        String d = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase(Locale.ROOT);
        return d.contains("emui") || d.contains("harmony");
    }

    /** Honor devices since Android 12 carry Honor's own push, not Huawei's. */
    public static boolean isHonorNewDevice() {
        return isBrandHonor() && Build.VERSION.SDK_INT >= 31;
    }

    /** A ROM of the app store's own push: one that handed the SDK a token. */
    public static boolean isYYBROM() {
        return yybToken != null;
    }

    public static String getYYBToken() {
        return yybToken;
    }

    public static void setYYBToken(String token) {
        yybToken = token;
    }
}
