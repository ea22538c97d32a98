/*
 * Buffers typed key-value writes as strings and passes the whole batch to a MapFilter when
 * committed. Each typed put turns its value into a string and goes through put, which creates the
 * shared concurrent map the first time it is needed. flush schedules one delayed commit on the
 * monitor thread, and the atomic flag allows only one such commit to be queued at a time. commit
 * clears the buffer only when the store's matches call accepts it, so a refused batch stays
 * pending for the next attempt.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import com.tencent.bugly.common.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class BatchedKeyValueStore implements PrefsEditor {
    public static final long FLUSH_DELAY_MS = 500;
    public final MapFilter store;
    /**
     * Acts both as the "commit already scheduled" flag and as the lock object for creating the
     * map.
     */
    public final AtomicBoolean flushing = new AtomicBoolean(false);
    public ConcurrentHashMap<String, String> pending = null;

    public BatchedKeyValueStore(MapFilter store) {
        this.store = store;
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        put(key, Long.toString(value));
    }
    @Override
    public void putDouble(String key, double value) {
        put(key, Double.toString(value));
    }
    @Override
    public void putBoolean(String key, boolean value) {
        put(key, Boolean.toString(value));
    }

    @Override
    public void putStringList(String key, List<String> value) {
        String valueStr = StringListCodec.joinItems(value);
        put(key, valueStr);
    }

    @Override
    public void putJson(String key, JSONObject value) {
        String valueStr = value != null ? value.toString() : "";
        put(key, valueStr);
    }
    /**
     * Empty or null keys are ignored, and a null value is stored as an empty string because
     * ConcurrentHashMap does not accept null values.
     */
    public final void put(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Double-checked creation, so concurrent first writers end up sharing one map.
        if (pending == null) {
            synchronized (flushing) {
                if (pending == null) {
                    pending = new ConcurrentHashMap<>();
                }
            }
        }

        if (value != null) {
            pending.put(key, value);
        } else {
            pending.put(key, "");
        }
    }

    @Override
    public void flush() {
        if (pending == null || pending.isEmpty()) {
            return;
        }
        // 仅防止重复提交
        if (flushing.compareAndSet(false, true)) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    commit();
                    // The flag is reset after the commit so that the next flush can schedule
                    // again.
                    flushing.set(false);
                }
            };

            ThreadManager.runInMonitorThread(r, FLUSH_DELAY_MS);
        }
    }

    @Override
    public void commit() {
        if (pending == null || pending.isEmpty()) {
            return;
        }
        // When store is null or matches returns false, the entries stay in the map.
        if (store != null && store.matches(pending)) {
            pending.clear();
        }
    }
}
