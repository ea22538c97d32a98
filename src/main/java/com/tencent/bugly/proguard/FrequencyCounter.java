/*
 * Tallies how often each string is added under a fixed integer id, keeping a running total beside
 * the per-string counts. The sorted entry list is built from those counts on first request and
 * then reused.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H61d49017;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrequencyCounter implements Comparable<FrequencyCounter> {
    public int total;
    public final Map<String, Integer> counts = new HashMap<>();
    public List<StringIntPair> entries;
    public final int id;

    public FrequencyCounter(int id) {
        this.id = id;
        this.total = 0;
    }

    @Override
    public int compareTo(FrequencyCounter frequencyCounter) {
        // Subtracting this total from the other's total sorts counters by descending total; e.g.
        // totals 5 and 3 give -2, so the 5 comes first.
        return frequencyCounter.total - this.total;
    }

    public void add(String str) {
        this.total++;
        Integer num = this.counts.get(str);
        if (num == null) {
            num = 0;
            this.counts.put(str, num);
        }
        this.counts.put(str, Integer.valueOf(num.intValue() + 1));
    }

    public Map<String, Integer> getCounts() {
        return this.counts;
    }

    public List<StringIntPair> getEntries() {
        // The cached list is never rebuilt after later add calls, so request it only once counting
        // is finished.
        if (this.entries == null) {
            this.entries = MapEntrySorter.sortByCountDesc(this.counts);
        }
        return this.entries;
    }

    public int getId() {
        return this.id;
    }

    public int getTotal() {
        return this.total;
    }

    @Override
    public String toString() {
        return H61d49017._se_v1("").intern() + this.id + H61d49017._se_v1("").intern() + this.total + '}';
    }
}
