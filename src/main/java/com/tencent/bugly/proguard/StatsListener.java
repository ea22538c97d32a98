/*
 * Callback that receives a string, two ints and a long per event.
 */
package com.tencent.bugly.proguard;

public interface StatsListener {
    void onEvent(String str, int i, int i2, long j);
}
