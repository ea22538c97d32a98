/*
 * Appends an int to a string: a("v", 12) returns "v12".
 */
package com.tencent.bugly.proguard;

public final class dj {
    public static String a(String str, int j) {
        return new StringBuilder(str).append(j).toString();
    }
}
