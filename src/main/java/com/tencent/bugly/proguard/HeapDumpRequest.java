package com.tencent.bugly.proguard;

/** What a heap dumper is asked for: whether the dump may be uploaded, where dumps go, a tag, and who hears of a failure. */
public class HeapDumpRequest {
    public final boolean uploadEnabled;
    public final String dumpPath;
    public final String tag;
    public ExceptionCallback callback;

    public HeapDumpRequest(boolean uploadEnabled, String dumpPath, String tag) {
        this.uploadEnabled = uploadEnabled;
        this.dumpPath = dumpPath;
        this.tag = tag;
    }
}
