/*
 * Contract for a component that reports its readiness and suspension and can be released.
 */
package com.tencent.bugly.proguard;

public interface Lifecycle {

  boolean isReady();

  boolean isSuspended();

  void release();
}
