package com.google.android.gms.common.internal;

/** Argument checks the app's copies of Play services code call (util, app/binder, app/concurrent). */
public final class l_2 {
    private l_2() {
    }

    public static <T> T k(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static <T> T l(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
