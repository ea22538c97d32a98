package com.tencent.bugly.common.utils;

import java.util.ArrayDeque;

/** A pool of reusable objects of one class: obtain takes a kept one (or makes one), recycle resets and keeps it. */
public class RecyclablePool {

    /** An object the pool can reuse: reset clears it for its next use. */
    public abstract static class Recyclable {
        public abstract void reset();
    }

    private final Class<? extends Recyclable> clz;
    private final int capacity;
    private final ArrayDeque<Recyclable> kept = new ArrayDeque<>();

    public RecyclablePool(Class<? extends Recyclable> clz, int capacity) {
        this.clz = clz;
        this.capacity = capacity;
    }

    public synchronized Recyclable obtain(Class<? extends Recyclable> type) {
        Recyclable item = kept.poll();
        if (item != null) return item;
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public synchronized void recycle(Recyclable item) {
        if (item == null || item.getClass() != clz) return;
        item.reset();
        if (kept.size() < capacity) kept.push(item);
    }
}
