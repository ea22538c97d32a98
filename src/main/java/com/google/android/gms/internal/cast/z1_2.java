package com.google.android.gms.internal.cast;

/** The flag cast.media's pending intents are made with (immutable where the platform has it). */
public final class z1_2 {
    public static final int a = zzeo.zza;

    private z1_2() {
    }
}
