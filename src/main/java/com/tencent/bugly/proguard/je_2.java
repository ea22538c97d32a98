package com.tencent.bugly.proguard;

/** The interface `zg` extends; no caller names a member of either. */
public interface je_2 {
}
