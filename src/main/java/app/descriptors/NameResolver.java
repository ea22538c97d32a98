package app.descriptors;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Ids for type names (kotlin-reflect's TypeRegistry): a name seen the first time gets the next id. */
abstract class NameResolver {
    private final AtomicInteger idCounter = new AtomicInteger(0);
    private final ConcurrentHashMap<String, Integer> idPerName = new ConcurrentHashMap<>();

    static int lookup(NameResolver owner, String name) {
        return owner.idPerName.computeIfAbsent(name, k -> owner.idCounter.getAndIncrement());
    }
}
