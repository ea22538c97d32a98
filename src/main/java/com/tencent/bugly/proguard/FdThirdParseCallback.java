package com.tencent.bugly.proguard;

/** The RandomAccessFile objects of a heap dump, and the paths they hold open. */
public class FdThirdParseCallback extends HeapClassCounter {
    public FdThirdParseCallback() {
        super("java.io.RandomAccessFile");
    }
}
