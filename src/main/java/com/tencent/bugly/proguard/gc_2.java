package com.tencent.bugly.proguard;

/**
 * A plugin be_2 makes by name among the memory ones (fd, native memory, memory guard), one per process (its holder
 * b_2), known only by its accessor.
 */
public class gc_2 extends IdlePlugin {
    public static final class b_2 {
        private static final gc_2 INSTANCE = new gc_2();

        private b_2() {
        }

        public static gc_2 a() {
            return INSTANCE;
        }
    }
}
