package com.tencent.bugly.proguard;

/** The monitors' public calls (start, stop, custom data, scenes), as the crash side's helper serves them. */
public interface MonitorApi {
}
