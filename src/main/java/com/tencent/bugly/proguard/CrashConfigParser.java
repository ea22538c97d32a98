/*
 * Adapts a map of frequency counters into per-name counts by reading the counter stored under key
 * 7.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.Map;

/**
 * Extracts the counts of entry 7 from the parsed result map.
 */
public class CrashConfigParser extends CountingResultProvider<Map<Integer, FrequencyCounter>> {

    @Override
    public Map<String, Integer> extractCounts(Map<Integer, FrequencyCounter> result) {
        FrequencyCounter frequencyCounter = result.get(7);
        // A missing key 7, or one mapped to null, yields null rather than an empty map.
        return (frequencyCounter != null) ? frequencyCounter.getCounts() : null;
    }

    @Override
    public String getName() {
        return StringDecryptor._se_v1("").intern();
    }
}
