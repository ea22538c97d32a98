package com.tencent.rmonitor.base.meta;

import com.tencent.bugly.common.utils.RecyclablePool;

import java.lang.ref.WeakReference;

/**
 * An object the leak detector watches: a weak reference to it, the id the check and the heap dump know it by, the
 * screen it belongs to and its class. Pooled (HeapLeakDetector.UUID_POOL): reset clears it for the next object.
 */
public class InspectUUID extends RecyclablePool.Recyclable {
    public WeakReference<Object> weakObj;
    public String uuid;
    public String digest;
    public String className;

    @Override
    public void reset() {
        weakObj = null;
        uuid = null;
        digest = null;
        className = null;
    }

    @Override
    public String toString() {
        return String.valueOf(uuid);
    }
}
