/*
 * Single-method callback that receives an Exception through onError.
 */
package com.tencent.bugly.proguard;

public interface ExceptionCallback {
    void onError(Exception exc);
}
