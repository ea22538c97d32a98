package com.tencent.bugly.proguard;

import java.util.Map;

/** The open files of one kind of an fd-list dump ({@code FdCluster}), counted by target. */
public class FdKindCounter extends CountingResultProvider<Map<Integer, FrequencyCounter>> {
    public final int kind;
    public final String name;

    public FdKindCounter(int kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Map<String, Integer> extractCounts(Map<Integer, FrequencyCounter> counters) {
        FrequencyCounter counter = counters.get(kind);
        return counter != null ? counter.getCounts() : null;
    }
}
