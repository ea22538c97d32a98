package com.tencent.bugly.proguard;

/** A plugin be_2 makes by name (under two names), known only by its constructor. */
public class kc_2 extends IdlePlugin {
}
