/*
 * Holds four functions that ignore their argument and return a new empty collection on every call.
 * Only the IdentityHashMap one is reachable from outside, and it fits mapping-function APIs such
 * as Map.computeIfAbsent.
 */
package app.util2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.function.Function;

public abstract class CollectionFactories {
    private static final Function listFactory;
    private static final Function setFactory;
    private static final Function mapFactory;
    private static final Function identityMapFactory;

    static {
        listFactory = o -> new ArrayList();
        setFactory = o -> new HashSet();
        mapFactory = o -> new HashMap();
        identityMapFactory = o -> new IdentityHashMap();
    }

    public static Function getIdentityMapFactory() {
        return CollectionFactories.identityMapFactory;
    }
}
