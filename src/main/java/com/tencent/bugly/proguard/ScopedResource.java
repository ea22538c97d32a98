package com.tencent.bugly.proguard;

/** Something held until closed, e.g. a lock that {@link ScopedLock#acquire()} took: close releases it. */
public interface ScopedResource extends java.io.Closeable {
    @Override
    void close();
}
