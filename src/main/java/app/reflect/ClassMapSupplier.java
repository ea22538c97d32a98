/*
 * A deferred call: it keeps a Class and a Map and, on each invoke, returns
 * ConfigCenter.fromClassAndMap for that pair.
 */
package app.reflect;

import java.util.Map;

class ClassMapSupplier implements kotlin.jvm.functions.Function0<Object> {
    private final Class type;
    private final Map map;

    public ClassMapSupplier(Class cls, Map map) {
        this.type = cls;
        this.map = map;
    }

    @Override
    public Object invoke() {
        return ConfigCenter.fromClassAndMap(this.type, this.map);
    }
}
