/*
 * Counts how often each string occurs among the ids that the hprof index holds for the subclass's
 * target, then stores the counts on the result entry, sorted from most to least frequent. Ids
 * whose pool entry is null or empty are skipped, and when the target has no ids the result is left
 * untouched.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 提供基于字符串的数量统计功能，并将统计结果放入结果对象中。
 */
public abstract class AbstractStringCounter
        extends CountingResultProvider<HprofIndex>
        implements ParseCallback {

    public abstract String getTarget();

    @Override
    public void handle(HprofIndex hprofIndex, Entry result, Map<Long, String> stringPool) {
        Set<Long> ids = hprofIndex.getIds(getTarget());
        if (ids == null || ids.isEmpty()) {
            return;
        }

        HashMap<String, Integer> output = new HashMap<>();
        for (Long id : ids) {
            String str = stringPool.get(id);
            if (TextUtils.isEmpty(str)) {
                continue;
            }

            increment(output, str);
        }

        List<StringIntPair> sortedList = MapEntrySorter.sortByCountDesc(output);
        result.setStringCounts(sortedList);
    }
}
