/*
 * A ReentrantLock whose acquire() locks and returns a ScopedResource that unlocks on close(). Each
 * acquire must be matched by exactly one close on the same thread to keep the hold count balanced.
 */
package com.tencent.bugly.proguard;

import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

public final class ScopedLock extends ReentrantLock {
    public static final long SERIAL_VERSION_ID = -3283069816958445549L;

    public static final class Releaser implements ScopedResource {

        @NotNull
        public final ReentrantLock lock;

        public Releaser(@NotNull ReentrantLock reentrantLock) {
            this.lock = reentrantLock;
        }

        @Override // com.tencent.bugly.proguard.ScopedResource
        public void close() {
            this.lock.unlock();
        }
    }

    /**
     * Reentrant, so nested acquires on one thread need as many closes. Closing when the lock is
     * not held makes ReentrantLock.unlock throw IllegalMonitorStateException.
     */
    public ScopedResource acquire() {
        lock();
        return new Releaser(this);
    }
}
