package com.tencent.bugly.proguard;

/** Holds the leak check's settings. */
public final class bc_2 {
    static final hc CONFIG = new hc();

    private bc_2() {
    }

    public static hc e() {
        return CONFIG;
    }
}
