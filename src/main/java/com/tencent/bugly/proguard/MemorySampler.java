package com.tencent.bugly.proguard;

/**
 * ResourceMonitor's memory sample: the used Java heap in percent of the max heap, -1 where the heap has no limit
 * (then the monitor samples nothing and counts every check over the limit).
 */
public final class MemorySampler {
    private MemorySampler() {
    }

    public static long sample() {
        long max = Runtime.getRuntime().maxMemory();
        if (max <= 0 || max == Long.MAX_VALUE) {
            return -1;
        }
        return MemoryUtils.getUsedMemory() * 100 / max;
    }
}
