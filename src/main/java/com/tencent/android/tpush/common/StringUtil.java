package com.tencent.android.tpush.common;

/** String check used by the vendor channels. */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
