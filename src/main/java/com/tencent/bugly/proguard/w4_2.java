package com.tencent.bugly.proguard;

/** A plugin be_2 makes by name, known only by its constructor. */
public class w4_2 extends IdlePlugin {
}
