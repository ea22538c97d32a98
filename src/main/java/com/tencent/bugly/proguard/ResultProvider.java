package com.tencent.bugly.proguard;

/** Turns one dump read back (a TaggedValue) into a named entry of the analysis' result. */
public interface ResultProvider {
    String getName();

    Entry buildResult(TaggedValue request);
}
