package com.tencent.bugly.proguard;

/**
 * The FD leak monitor's config item: its `level` is the fd count that counts as a leak, `eventLimit`'s and
 * `batchSize`'s lowest bits switch the open-stack dump and the upload on, `sampleRate` is the share of leaks
 * analysed, `compressEnabled` allows the Android R dump, `dumpPath` is where a heap dump goes.
 */
public class SamplingConfig extends ConfigItem2 {
    public int eventLimit;
    public float sampleRate;
    public int batchSize;
    public boolean compressEnabled;
    public String dumpPath = "";

    public SamplingConfig() {
        // the name the config factory keys it by is a hidden literal
        super("", false, 10, 0.1f, 0.1f, 400);
    }
}
