package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

/**
 * Reports the per-key counts of the counter stored under id 3.
 */
public class ActivityCountConverter extends CountingResultProvider<Map<Integer, FrequencyCounter>> {

    @Override
    public String getName() {
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Returns the counts of the counter under id 3, or null if that counter is missing.
     */
    @Override
    public Map<String, Integer> extractCounts(Map<Integer, FrequencyCounter> counterMap) {
        FrequencyCounter counter = counterMap.get(3);
        if (counter != null) {
            return counter.getCounts();
        }
        return null;
    }
}
