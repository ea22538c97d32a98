/*
 * Marker interface extending je_2 without adding any members.
 */
package com.tencent.bugly.proguard;

public abstract interface zg
  extends je_2
{}
