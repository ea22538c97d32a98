/*
 * Gives out one of two lazily built RecyclablePool objects that share the same element class and
 * capacity, chosen by whether the calling thread counts as the monitored main thread. getPool
 * checks the caller's thread first, then returns the matching pool, creating it on first use and
 * reusing it afterwards.
 */
package com.tencent.rmonitor.looper.meta;

import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.bugly.common.utils.RecyclablePool;
import com.tencent.bugly.proguard.LooperManager;

@Keep
class PoolProvider {
    private final int capacity;
    private final Class<? extends RecyclablePool.Recyclable> clz;
    private volatile RecyclablePool mainThreadPool = null;
    private volatile RecyclablePool otherThreadPool = null;

    public PoolProvider(Class<? extends RecyclablePool.Recyclable> cls, int capacity) {
        this.clz = cls;
        this.capacity = capacity;
    }

    private RecyclablePool getMainThreadPool() {
        if (this.mainThreadPool == null) {
            this.mainThreadPool = new RecyclablePool(this.clz, this.capacity);
        }
        return this.mainThreadPool;
    }

    private RecyclablePool getOtherThreadPool() {
        if (this.otherThreadPool == null) {
            this.otherThreadPool = new RecyclablePool(this.clz, this.capacity);
        }
        return this.otherThreadPool;
    }

    /**
     * True when the caller is the main looper's thread itself, or is the thread of the looper
     * LooperManager returns for that main thread; any other caller gets the other pool.
     */
    private boolean isMonitoredThreadMainThread() {
        Thread thread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();
        if (currentThread == thread) {
            return true;
        }
        return LooperManager.getLooper(thread).getThread() == currentThread;
    }

    @NonNull
    public RecyclablePool getPool() {
        if (isMonitoredThreadMainThread()) {
            return getMainThreadPool();
        }
        return getOtherThreadPool();
    }
}
