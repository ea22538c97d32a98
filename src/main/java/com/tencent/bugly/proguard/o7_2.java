package com.tencent.bugly.proguard;

import android.os.Debug;

/**
 * The runtime's count of garbage collections so far (Android 6's {@code Debug.getRuntimeStat}), for the leak check:
 * an object that outlived enough collections since its check began counts as leaked. -1 where the runtime does not
 * give it.
 */
public final class o7_2 {
    static final String GC_COUNT = "art.gc.gc-count";

    private o7_2() {
    }

    public static long a() {
        try {
            return Long.parseLong(Debug.getRuntimeStat(GC_COUNT));
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
