package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

/** How often an event of a kind may be sent: at most MAX_PER_DAY a day per tag. */
public class ResourceThresholdConfig {
    public static final int MAX_PER_DAY = 100;
    private static final Map<String, long[]> COUNTS = new HashMap<>();

    /** Counts one event of the tag; false once today's limit is reached. */
    public static synchronized boolean checkThreshold(String tag) {
        long day = CommonUtils.todayStartMillis();
        long[] c = COUNTS.get(tag);
        if (c == null || c[0] != day) {
            c = new long[]{day, 0};
            COUNTS.put(tag, c);
        }
        return ++c[1] <= MAX_PER_DAY;
    }
}
