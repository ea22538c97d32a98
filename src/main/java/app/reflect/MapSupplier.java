/*
 * A deferred call: each invoke returns ConfigCenter.fromMap for the map captured at construction.
 */
package app.reflect;

import java.util.Map;

class MapSupplier implements kotlin.jvm.functions.Function0<Object> {
    private final Map map;

    public MapSupplier(Map map) {
        this.map = map;
    }

    @Override
    public Object invoke() {
        return ConfigCenter.fromMap(this.map);
    }
}
