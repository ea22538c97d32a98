package com.tencent.bugly.proguard;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * The objects of one class that hold a file open, in a heap dump: their number ({@link #extractCounts}) and, once the
 * heap is parsed ({@link #handle}), the paths they hold.
 */
public class HeapClassCounter extends AbstractStringCounter {
    public final String target;

    public HeapClassCounter(String target) {
        this.target = target;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public String getName() {
        return target;
    }

    @Override
    public Map<String, Integer> extractCounts(HprofIndex hprofIndex) {
        Set<Long> ids = hprofIndex.getIds(target);
        return Collections.singletonMap(target, ids == null ? 0 : ids.size());
    }
}
