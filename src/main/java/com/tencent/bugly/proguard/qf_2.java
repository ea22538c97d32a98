package com.tencent.bugly.proguard;

/** Joins three parts of a log message. */
public final class qf_2 {
    public static String a(String first, String middle, String last) {
        return first + middle + last;
    }
}
