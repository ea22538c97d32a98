/*
 * Callback contract that receives one elapsed value as a long.
 */
package com.tencent.bugly.proguard;

public interface ElapsedListener {
    void onElapsed(long elapsed);
}
