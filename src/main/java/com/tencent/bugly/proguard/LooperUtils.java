/*
 * Reports whether the calling thread is the given looper's thread, with a null looper counting as
 * false.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;

public class LooperUtils {

    public static boolean isMainThread() {
        Looper looper = Looper.getMainLooper();
        return isOnLooper(looper);
    }

    public static boolean isOnLooper(Looper targetLooper) {
        return (targetLooper != null && Thread.currentThread() == targetLooper.getThread());
    }
}
