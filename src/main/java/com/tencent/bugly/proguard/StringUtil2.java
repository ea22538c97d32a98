/*
 * Two small string helpers: a null-safe cap at 1024 characters and a membership test on an array.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;

public class StringUtil2 {
    @NotNull
    public static String truncate(String str) {
        if (str == null) {
            return "";
        }
        if (str.length() > 1024) {
            return str.substring(0, 1024);
        }
        return str;
    }

    public static boolean containsString(String[] array, String target) {
        // A null or empty target is never reported as found; the array itself must not be null.
        if (target == null || target.isEmpty()) {
            return false;
        }
        for (String item : array) {
            if (TextUtils.equals(item, target)) {
                return true;
            }
        }
        return false;
    }
}
