package com.tencent.android.tpush.stat;

/** Statistics settings. The service runs in the app's own process, so its statistics keys are not per process. */
public class StatConfig {

    public static boolean isMultiProcessEnabled() {
        return false;
    }
}
