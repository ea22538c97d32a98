/*
 * Holds one process-wide key-value store and sends configuration reads and string or map writes to
 * it, tagging each write with a session id taken once at construction. A write made before any
 * store is set returns false and marks a pending write. Setting a store later commits the editor
 * if one exists and a write was pending. The first write that finds a store calls clear on it once
 * through initOnce, before any value lands. A lazily built batched editor wraps this manager,
 * which also acts as a MapFilter whose matches call writes a whole map.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.Map;

public class ConfigManager implements MapFilter {
    public PrefsEditor editor;
    public KeyValueStore store;
    /** 存储未设置时写入失败，设置存储后提交编辑器 */
    public boolean pendingWrite;
    public boolean initialized;
    public final String sessionId;

    public ConfigManager() {
        this.store = null;
        this.editor = null;
        this.pendingWrite = false;
        this.initialized = false;
        // Fixed for the life of the instance, and passed as the first argument of every put and
        // putAll.
        this.sessionId = SessionIdUtil.getDefaultId();
    }

    public static ConfigManager getShared() {
        return Holder.getInstance();
    }

    public ConfigReader getConfig(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        KeyValueStore store = getStore();
        if (store == null) {
            return null;
        }
        Map<String, String> values = store.load(name);
        return new MapConfig(values);
    }

    /**
     * Installs the given store only when none is set yet, so a later, different argument is
     * ignored and the existing store is read.
     */
    public ConfigReader getConfigOrInit(String name, KeyValueStore keyValueStore) {
        if (getStore() == null) {
            setStore(keyValueStore);
        }
        return getConfig(name);
    }

    public void initOnce() {
        if (!this.initialized) {
            // The write paths in this class reach here only after finding a store, so on first use
            // the clear really runs, and it runs before the first value is written.
            flushStore();
            this.initialized = true;
        }
    }

    public void setStore(KeyValueStore keyValueStore) {
        if (keyValueStore == null) {
            return;
        }
        this.store = keyValueStore;
        PrefsEditor prefsEditor = this.editor;
        // Commits only after a write was attempted while no store was set, then resets the flag so
        // one missed streak causes one commit.
        if (prefsEditor != null && this.pendingWrite) {
            prefsEditor.commit();
            this.pendingWrite = false;
        }
    }

    public boolean putString(String key, String value) {
        KeyValueStore store = getStore();
        if (store == null) {
            this.pendingWrite = true;
            return false;
        }
        initOnce();
        store.put(this.sessionId, key, value);
        return true;
    }

    public final KeyValueStore getStore() {
        return this.store;
    }

    @Override // com.tencent.bugly.proguard.MapFilter
    public boolean matches(Map<String, String> map) {
        KeyValueStore store = getStore();
        if (store == null) {
            this.pendingWrite = true;
            return false;
        }
        initOnce();
        store.putAll(this.sessionId, map);
        return true;
    }

    public void flushStore() {
        KeyValueStore store = getStore();
        if (store != null) {
            store.clear();
        }
    }

    public PrefsEditor getEditor() {
        if (this.editor == null) {
            // The outer check skips locking once the editor exists, and the inner check stops two
            // racing threads from each building an editor.
            synchronized (this) {
                if (this.editor == null) {
                    this.editor = new BatchedKeyValueStore(this);
                }
            }
        }
        return this.editor;
    }

    /**
     * INSTANCE is built when this holder class is first used, which happens through getShared.
     */
    public static class Holder {
        public static final ConfigManager INSTANCE = new ConfigManager();

        public static ConfigManager getInstance() {
            return INSTANCE;
        }
    }
}
