/*
 * Result provider that reports the name-to-count map of the FrequencyCounter stored under key 4,
 * or null when no counter is stored there.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

public class MapFieldParser extends CountingResultProvider<Map<Integer, FrequencyCounter>> {
    public MapFieldParser() {
        super();
    }

    @Override
    public String getName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public Map<String, Integer> extractCounts(Map<Integer, FrequencyCounter> counters) {
        FrequencyCounter counter = counters.get(4);
        if(counter == null) {
            return null;
        }

        return counter.getCounts();
    }
}
