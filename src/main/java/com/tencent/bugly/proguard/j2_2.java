package com.tencent.bugly.proguard;

/** Text helpers of the user-data store. */
public final class j2_2 {
    private j2_2() {
    }

    /** The value to keep for a key: {@code ""} for none (the store holds no nulls). */
    public static String a(String value) {
        return value == null ? "" : value;
    }
}
