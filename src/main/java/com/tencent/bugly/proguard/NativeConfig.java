package com.tencent.bugly.proguard;

/** A value the native handler reads from Java, set by reflection before it loads. */
public class NativeConfig {
    public static String value = "";
}
