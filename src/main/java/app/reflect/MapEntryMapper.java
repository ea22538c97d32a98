/*
 * A stateless singleton function that casts each argument to Map.Entry and returns
 * ConfigCenter.fromEntry of it.
 */
package app.reflect;

import java.util.Map;

class MapEntryMapper implements kotlin.jvm.functions.Function1<Object, Object> {
    public static final MapEntryMapper INSTANCE = new MapEntryMapper();

    public MapEntryMapper() {
    }

    @Override
    public Object invoke(Object obj) {
        return ConfigCenter.fromEntry((Map.Entry) obj);
    }
}
