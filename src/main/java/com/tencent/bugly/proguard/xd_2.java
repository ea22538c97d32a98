package com.tencent.bugly.proguard;

/** A plugin be_2 makes by name (its group of one), known only by its constructor. */
public class xd_2 extends IdlePlugin {
}
