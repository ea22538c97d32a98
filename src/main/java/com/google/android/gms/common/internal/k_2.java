package com.google.android.gms.common.internal;

/** Null-safe equality used by util.ArrayUtils. */
public final class k_2 {
    private k_2() {
    }

    public static boolean b(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
