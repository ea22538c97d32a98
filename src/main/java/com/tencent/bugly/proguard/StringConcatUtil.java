package com.tencent.bugly.proguard;

/** A message and a number joined. */
public final class StringConcatUtil {
    public static String concat(String str, int value) {
        return str + value;
    }

    public static String appendInt(String str, int value) {
        return str + value;
    }
}
