package cache;

/** One stored entry of the store/ cache: its key, its size and its value. */
public class CacheEntry {
    public final String key;
    public final long size;
    public final String value;

    public CacheEntry(String key, long size, String value) {
        this.key = key;
        this.size = size;
        this.value = value;
    }
}
