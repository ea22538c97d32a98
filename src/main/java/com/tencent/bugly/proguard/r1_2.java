package com.tencent.bugly.proguard;

/**
 * A plugin be_2 makes by name among the memory ones (fd, native memory, memory guard), one per process, known only
 * by its accessor.
 */
public class r1_2 extends IdlePlugin {
    private static final r1_2 INSTANCE = new r1_2();

    public static r1_2 a() {
        return INSTANCE;
    }
}
