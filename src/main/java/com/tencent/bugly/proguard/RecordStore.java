/*
 * Exposes a target Record and a test of whether a Record matches.
 */
package com.tencent.bugly.proguard;

public interface RecordStore {
    Record getTarget();

    boolean matches(Record record);
}
