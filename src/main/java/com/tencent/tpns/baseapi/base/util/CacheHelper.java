package com.tencent.tpns.baseapi.base.util;

import android.content.Context;

import com.tencent.tpns.baseapi.core.cache.SharedPrefsCache;

/** Typed cached preferences: the store is {@link SharedPrefsCache}; a {@link Key} names a file, an entry and its value. */
public class CacheHelper extends SharedPrefsCache {

    public static class Key<T> {
        public final String file;
        public final String name;
        public T value;
        public boolean multiProcess;

        public Key(String file, String name, T value) {
            this.file = file;
            this.name = name;
            this.value = value;
        }

        public Key<T> set(T value) {
            this.value = value;
            return this;
        }
    }

    /** Saves each key's current value. */
    public static void set(Context context, Key<?>... keys) {
        save(context, keys);
    }
}
