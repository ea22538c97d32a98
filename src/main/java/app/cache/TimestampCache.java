/*
 * Keeps string-keyed long values in one shared instance with two thread-safe stores. putValue and
 * putAll write to the direct store, and stageAll writes to a staged store. getOrDefault looks in
 * the direct store first, then in the staged one, and returns the caller's default when neither
 * has the key.
 */
package app.cache;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TimestampCache {

    private static final TimestampCache instance = new TimestampCache();

    private final Map map = new ConcurrentHashMap<>();
    private final Map pending = new ConcurrentHashMap<>();
    private final Set set = ConcurrentHashMap.newKeySet();

    private TimestampCache() {}

    public static TimestampCache getInstance() {
        return instance;
    }

    public void stageAll(Map map) {
        if (map == null) {
            return;
        }
        // Entries with a null key or value are skipped because ConcurrentHashMap rejects nulls.
        for (Map.Entry entry : (Set<Map.Entry<String,Long>>) map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                pending.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void putValue(String key, long value) {
        if (key != null) {
            map.put(key, value);
        }
    }

    public void putAll(Map map) {
        if (map == null) {
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry<String,Long>>) map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                this.map.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public long getOrDefault(String key, long def) {
        if (key == null) {
            return def;
        }
        // A key in the direct store wins even when it is also staged. For example, direct 5 and
        // staged 9 return 5, and a key only staged as 9 returns 9.
        Number val = (Number) (map.containsKey(key) ? map.get(key) : pending.get(key));
        return val != null ? val.longValue() : def;
    }
}
