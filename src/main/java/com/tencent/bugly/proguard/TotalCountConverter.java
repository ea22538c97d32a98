package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the sum of all counts of the counter stored under id 6.
 */
public class TotalCountConverter extends CountingResultProvider<Map<Integer, FrequencyCounter>> {

    @Override
    public String getName() {
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Sums the counts of the counter under id 6 into a single entry,
     * or returns null if that counter is missing or empty.
     */
    @Override
    public Map<String, Integer> extractCounts(Map<Integer, FrequencyCounter> counterMap) {
        FrequencyCounter counter = counterMap.get(6);
        if (counter == null) {
            return null;
        }
        Map<String, Integer> counts = counter.getCounts();
        if (counts.size() > 0) {
            int total = 0;
            for (Integer count : counts.values()) {
                total += count;
            }
            Map<String, Integer> result = new HashMap<>();
            result.put(StringDecoder._se_v1("").intern(), total);
            return result;
        }
        return null;
    }
}
