/*
 * Returns the counts of the FrequencyCounter stored under key 5 in the input map, or null when
 * that key has no entry.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

public class FiveKeyCountCollector extends CountingResultProvider<Map<Integer, FrequencyCounter>> {

    @Override
    public String getName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public Map<String, Integer> extractCounts(Map<Integer, FrequencyCounter> stringMap) {
        FrequencyCounter frequencyCounter = stringMap.get(5);
        if (frequencyCounter != null) {
            return frequencyCounter.getCounts();
        }
        return null;
    }
}
