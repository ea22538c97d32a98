/*
 * Immutable holder of three strings that rejects any null argument at construction with a
 * RuntimeException, so all three fields are always non-null.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class StringTriple {
    public final String first;
    public final String second;
    public final String third;

    public StringTriple(String first, String second, String third) {
        if (first == null || second == null || third == null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
