package v5;

import java.util.ArrayList;
import java.util.List;

/** ItemListModel's cache for the life of the process: the items last fetched and when (seconds). */
public final class CacheRepository {
    private static final CacheRepository instance = new CacheRepository();

    private final ArrayList<Object> items = new ArrayList<>();
    private long lastSyncTimestamp;

    private CacheRepository() {
    }

    public static CacheRepository getInstance() {
        return instance;
    }

    /** A copy of the cached items. */
    public synchronized ArrayList<Object> getCachedItems() {
        return new ArrayList<>(items);
    }

    public synchronized long getLastSyncTimestamp() {
        return lastSyncTimestamp;
    }

    /** Adds the fetched items and makes now the last sync time. */
    public synchronized void cacheItems(List<?> fetched) {
        for (Object item : fetched) {
            if (item != null) items.add(item);
        }
        lastSyncTimestamp = System.currentTimeMillis() / 1000;
    }
}
