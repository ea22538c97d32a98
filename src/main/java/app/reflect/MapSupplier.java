package app.reflect;

import java.util.Map;

class MapSupplier implements functions.Action {
    private final Map map;

    public MapSupplier(Map map) {
        this.map = map;
    }

    @Override
    public Object invoke() {
        return ConfigCenter.fromMap(this.map);
    }
}
