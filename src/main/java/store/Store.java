package store;

import cache.CacheEntry;

public interface Store {

    /**
     * Loads an entry from the cache store.
     * @param url Key of the entry to load.
     * @return Cached entry, or null if none is stored.
     */
    CacheEntry load(String url);

    /**
     * Saves an entry to cache.
     * @param url Key of the entry.
     * @param entry Cache entry.
     */
    void save(String url, CacheEntry entry);

    /**
     * Releases resources used by the store.
     */
    void release();
}
