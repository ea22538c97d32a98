/*
 * Base for result providers that turn a request value into counts of string keys. buildResult
 * checks the request and casts its value to T without a check. It gets per-key counts from the
 * subclass's extractCounts and stores them on a new Entry, sorted by descending count. An invalid
 * request gives null.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H61d49017;

import java.util.Map;

/**
 * 计数类型的结果提供者抽象类
 */
public abstract class CountingResultProvider<T> implements ResultProvider {
    public static final String TAG = "";

    @Override
    public Entry buildResult(TaggedValue request) {
        if (!isValidRequest(request)) {
            return null;
        }

        Entry result = new Entry(getName());
        T data = (T) request.getValue();

        Map<String, Integer> countMap = extractCounts(data);
        result.sortedCounts = MapEntrySorter.sortByCountDesc(countMap);

        return result;
    }

    public abstract Map<String, Integer> extractCounts(T data);

    /**
     * Adds one to a key's count; a key that is not there starts at zero, so its first call leaves
     * 1.
     */
    public void increment(Map<String, Integer> countMap, String key) {
        Integer currentCount = countMap.get(key);
        if (currentCount == null) {
            currentCount = 0;
            countMap.put(key, currentCount);
        }
        countMap.put(key, currentCount + 1);
    }

    public static boolean isValidRequest(TaggedValue request) {
        if (request != null && request.isValid() && request.getValue() != null) {
            return true;
        }
        LogUtil.info(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern());
        return false;
    }
}
