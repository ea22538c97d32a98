package com.tencent.bugly.proguard;

/** Holds the status {@link EventReporter2} reports once: whether one waits ({@code m}), the status ({@code n}); {@code b} sets the wait. */
public class ec_2 {
    private static final ec_2 INSTANCE = new ec_2();

    private final lc_2 status = new lc_2();
    private volatile boolean pending;

    public static ec_2 l() {
        return INSTANCE;
    }

    public boolean m() {
        return pending;
    }

    public lc_2 n() {
        return status;
    }

    public void b(boolean pending) {
        this.pending = pending;
    }
}
