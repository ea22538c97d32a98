package com.tencent.bugly.proguard;

/** One stack sample the native sampler took: when (ms), how long the stack stayed (µs), and the stack's text. */
public class TraceEntry {
    public long timestamp;
    public long costInUs;
    public String stack;
}
