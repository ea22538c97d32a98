package com.tencent.bugly.proguard;

/**
 * A plugin be_2 makes by name among the memory ones (fd, native memory, memory guard), one per process, known only
 * by its accessor.
 */
public class wb_2 extends IdlePlugin {
    private static final wb_2 INSTANCE = new wb_2();

    public static wb_2 b() {
        return INSTANCE;
    }
}
