/*
 * Single-method callback that receives a ModuleInfoManager when a result is ready.
 */
package com.tencent.bugly.proguard;

public interface ResultCallback {

  void onResult(ModuleInfoManager moduleInfoManager);
}
