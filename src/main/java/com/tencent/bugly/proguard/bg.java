/*
 * Caches one string resolved from a static supplier.
 */
package com.tencent.bugly.proguard;

public final class bg {
    public static String b;
    public static a_2 a;

    public interface a_2 {
        String a();
    }

    // Resolves the value once from the supplier and caches it
    public static String a() {
        a_2 nameSource = a;
        if ((b == null) && (nameSource != null)) {
            b = nameSource.a();
        }
        return b;
    }

    /**
     * Replacing the supplier leaves an already cached value in place; call b() first so that a()
     * asks the new supplier.
     */
    public static void a(a_2 nameSource) {
        a = nameSource;
    }

    public static void b() {
        a = null;
        b = null;
    }
}
