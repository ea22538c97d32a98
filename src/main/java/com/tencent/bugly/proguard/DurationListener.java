/*
 * Callback contract that receives a long duration through its single onTick method.
 */
package com.tencent.bugly.proguard;

public interface DurationListener {
    void onTick(long duration);
}
