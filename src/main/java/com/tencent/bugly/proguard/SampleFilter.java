/*
 * Contract for accepting or rejecting a script and for giving a sample rate.
 */
package com.tencent.bugly.proguard;

public interface SampleFilter {
    boolean accept(String script);

    int getSampleRate();
}
