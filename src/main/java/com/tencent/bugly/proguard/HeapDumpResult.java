package com.tencent.bugly.proguard;

/**
 * What a heap dump gave: whether it succeeded, the dumper's result code, the hprof file, and the file to upload
 * (the zip of the hprof when one was asked for, else the hprof itself).
 */
public class HeapDumpResult {
    public final boolean success;
    public final int code;
    public final String dumpFilePath;
    public final String dumpPath;

    public HeapDumpResult(boolean success, int code, String dumpFilePath, String dumpPath) {
        this.success = success;
        this.code = code;
        this.dumpFilePath = dumpFilePath;
        this.dumpPath = dumpPath;
    }
}
