package com.tencent.bugly.proguard;

/** Extra bytes the app attaches to its next crash report (none until it sets them). */
public class ib_2 {
    private static volatile byte[] data;

    public static void a(byte[] bytes) {
        data = bytes;
    }

    public static byte[] b() {
        return data;
    }
}
