package com.tencent.bugly.proguard;

/** A listener `g9_2` (an activity watcher) takes and lets go; no caller names a member of it. */
public interface f9_2 {
}
