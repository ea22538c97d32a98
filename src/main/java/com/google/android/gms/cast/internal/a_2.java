package com.google.android.gms.cast.internal;

/** Cast's utilities under the short names cast.media calls. */
public final class a_2 {
    private a_2() {
    }

    /** Whether both are null or equal. */
    public static boolean k(Object a, Object b) {
        return CastUtils.zze(a, b);
    }
}
