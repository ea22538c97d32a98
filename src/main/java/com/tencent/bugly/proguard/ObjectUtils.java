/*
 * Null-safe equality: true for the same reference, including both null, otherwise o1.equals(o2).
 */
package com.tencent.bugly.proguard;

public class ObjectUtils {
    public static boolean isEqual(final Object o1, final Object o2) {
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }
}
