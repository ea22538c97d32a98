package com.tencent.bugly.proguard;

/** The three counters of the status {@link EventReporter2} reports: {@code c} successes, {@code e} 32-bit failures, {@code a} other failures. */
public class jc_2 {
    public long success;
    public long fail32;
    public long failOther;

    public long c() {
        return success;
    }

    public long e() {
        return fail32;
    }

    public long a() {
        return failOther;
    }
}
