/*
 * Holds mutable sampling settings with defaults: rate 0.1, timeout 200, interval 3000, size 52,
 * enabled, plus a fixed tag. The reset method restores exactly these initializer values, copyFrom
 * overwrites each field from another instance, and toString joins them into one line.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class SampleSettings {
    public float sampleRate = 0.1f;
    public long timeoutMs = 200;
    public long intervalMs = 3000;
    public long maxSize = 52;
    public boolean enabled = true;
    public String tag = StringDecoder._se_v1("").intern();

    /**
     * These values must stay equal to the field initializers, or a reset instance would differ
     * from a new one.
     */
    public void reset() {
        this.sampleRate = 0.1f;
        this.timeoutMs = 200L;
        this.intervalMs = 3000L;
        this.maxSize = 52L;
        this.enabled = true;
        this.tag = StringDecoder._se_v1("").intern();
    }

    public void copyFrom(SampleSettings sampleSettings) {
        // A null source leaves every field unchanged.
        if (sampleSettings == null) {
            return;
        }
        this.sampleRate = sampleSettings.sampleRate;
        this.timeoutMs = sampleSettings.timeoutMs;
        this.intervalMs = sampleSettings.intervalMs;
        this.maxSize = sampleSettings.maxSize;
        this.enabled = sampleSettings.enabled;
        this.tag = sampleSettings.tag;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern()).append(this.sampleRate);
        String separator = StringDecoder._se_v1("").intern();
        // The text order is rate, timeout, size, interval, enabled, then tag, so size comes before
        // interval, unlike the field order.
        return fi.a(sb.append(separator).append(this.timeoutMs).append(separator).append(this.maxSize).append(separator).append(this.intervalMs).append(separator).append(this.enabled).append(separator), this.tag, StringDecoder._se_v1("").intern());
    }
}
