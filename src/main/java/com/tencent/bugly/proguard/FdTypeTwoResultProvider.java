package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The threads of a thread-stack dump counted by name, digits folded ({@code pool-3-thread-7} is {@code pool-#-thread-#}):
 * each looper thread holds fds of its own, so a thread kind that keeps growing shows.
 */
public class FdTypeTwoResultProvider extends CountingResultProvider<List<ThreadStackInfo>> {
    @Override
    public String getName() {
        return "threads";
    }

    @Override
    public Map<String, Integer> extractCounts(List<ThreadStackInfo> threads) {
        Map<String, Integer> counts = new HashMap<>();
        for (ThreadStackInfo thread : threads) {
            increment(counts, thread.name == null ? "" : thread.name.replaceAll("\\d+", "#"));
        }
        return counts;
    }
}
