package com.tencent.bugly.proguard;

/** Told the result of a database operation: a row count, a row id, a cursor, a map or a flag. */
public interface g4_2 {
    void a(Object result);
}
