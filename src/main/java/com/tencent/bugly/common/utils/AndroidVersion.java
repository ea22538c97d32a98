/*
 * Each check compares the running device's Build.VERSION.SDK_INT with one API level and is true on
 * that level and on every later one. On a KitKat device (19), isOverKitKat and isOverJellyBean are
 * true, while isOverL (21) is false.
 */
package com.tencent.bugly.common.utils;

import android.os.Build;

/** Android version checks. */
public class AndroidVersion {
    public static boolean isOverKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isOverJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isOverJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isOverM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isOver37() {
        // Compares against the literal level 37 rather than a named constant, so it is true only
        // on devices reporting 37 or above.
        return Build.VERSION.SDK_INT >= 37;
    }

    public static boolean isOverIceScreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isOverJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isOverL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isOverO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isOverP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isOverR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
