/*
 * Checks whether a string array holds a value: equal strings or two nulls match, and a null array
 * holds nothing.
 */
package com.tencent.bugly.proguard;

/** Text helpers. */
public class TextCodec {
    public static boolean containsString(String[] values, String value) {
        if (values == null) return false;
        for (String v : values) {
            if (v == null ? value == null : v.equals(value)) return true;
        }
        return false;
    }
}
