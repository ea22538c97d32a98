package com.tencent.bugly.proguard;

/** One record of a thread's sampled stacks: its four numeric columns and the stack text. */
public class SampleRecord {
    public long firstValue;
    public long secondValue;
    public long thirdValue;
    public long fourthValue;
    public String stack;
}
