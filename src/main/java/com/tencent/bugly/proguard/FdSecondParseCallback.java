package com.tencent.bugly.proguard;

/** The FileOutputStream objects of a heap dump, and the paths they hold open. */
public class FdSecondParseCallback extends HeapClassCounter {
    public FdSecondParseCallback() {
        super("java.io.FileOutputStream");
    }
}
