/*
 * Reduces the counter stored under key 1 to a one-entry map holding the sum of all its per-string
 * counts. Returns null when that counter is missing or holds no counts.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H61d49017;

import java.util.HashMap;
import java.util.Map;

public class TotalCountSource extends CountingResultProvider<Map<Integer, FrequencyCounter>> {
    @Override
    public String getName() {
        return H61d49017._se_v1("").intern();
    }

    @Override
    public Map<String, Integer> extractCounts(Map<Integer, FrequencyCounter> map) {
        FrequencyCounter frequencyCounter = map.get(1);
        if (frequencyCounter == null) {
            return null;
        }
        Map<String, Integer> counts = frequencyCounter.getCounts();
        if (counts.size() <= 0) {
            return null;
        }
        int i = 0;
        // E.g. counts {a=2, b=3} produce a map with a single entry whose value is 5.
        for (Integer count : counts.values()) {
            i += count.intValue();
        }
        HashMap hashMap = new HashMap();
        hashMap.put(H61d49017._se_v1("").intern(), Integer.valueOf(i));
        return hashMap;
    }
}
