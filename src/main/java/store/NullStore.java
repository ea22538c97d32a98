/*
 * Store that keeps nothing: load always returns null, and save and release do nothing.
 */
package store;

import cache.CacheEntry;

public class NullStore implements Store {
    @Override
    public CacheEntry load(String url) {
        return null;
    }

    @Override
    public void save(String url, CacheEntry entry) {

    }

    @Override
    public void release() {

    }
}
