package com.tencent.bugly.proguard;

/** The FileInputStream objects of a heap dump, and the paths they hold open. */
public class FdFirstParseCallback extends HeapClassCounter {
    public FdFirstParseCallback() {
        super("java.io.FileInputStream");
    }
}
