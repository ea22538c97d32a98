package com.tencent.bugly.proguard;

import java.io.Serializable;
import java.util.List;

/** One named part of an analysis' result: its counts, highest first, and the string counts a heap parse adds. */
public class Entry implements Serializable {
    public final String name;
    public List<StringIntPair> sortedCounts;
    public List<StringIntPair> stringCounts;

    public Entry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<StringIntPair> getItems() {
        return sortedCounts;
    }

    public void setStringCounts(List<StringIntPair> stringCounts) {
        this.stringCounts = stringCounts;
    }

    public List<StringIntPair> getDetailItems() {
        return stringCounts;
    }
}
