package com.tencent.bugly.proguard;

/** Which catchers are on: Java crashes (active), native crashes (pending), ANRs (ready). */
public class CrashState {
    public volatile boolean active;
    public volatile boolean pending;
    public volatile boolean ready;
}
