package com.tencent.bugly.proguard;

/** The monitor facade's constants. */
public interface MonitorConstants {
}
