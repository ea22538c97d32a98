package com.tencent.bugly.proguard;

/** Joins a message and a value for the log. */
public final class q7_2 {
    public static String a(String message, Object value) {
        return message + value;
    }
}
