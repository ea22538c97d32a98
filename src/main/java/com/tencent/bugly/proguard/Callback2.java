package com.tencent.bugly.proguard;

/**
 * Callback that receives a single result of any type.
 */
public abstract interface Callback2
{
  public abstract void onResult(Object paramObject);
}
