package com.tencent.bugly.proguard;

/** Joins a message and a number. */
public final class IntConcat {
    private IntConcat() {
    }

    public static String concat(String text, int value) {
        return text + value;
    }
}
