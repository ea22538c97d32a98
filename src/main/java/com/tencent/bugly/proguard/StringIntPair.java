/*
 * Immutable serializable pair of a name and an integer count, set once in the constructor and read
 * through getters.
 */
package com.tencent.bugly.proguard;

import java.io.Serializable;

public class StringIntPair implements Serializable {

    public final String name;

    public final int count;

    public StringIntPair(String key, int value) {
        this.name = key;
        this.count = value;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
