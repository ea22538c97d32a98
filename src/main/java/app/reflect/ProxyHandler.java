/*
 * An InvocationHandler for a dynamic proxy that forwards every method call to
 * ConfigCenter.invokeProxy, together with the captured class, map, two Lazy values and argument
 * list.
 */
package app.reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

class ProxyHandler implements InvocationHandler {
    private final Class type;
    private final kotlin.Lazy lowerBound;
    private final kotlin.Lazy upperBound;
    private final Map map;
    private final List arguments;

    public ProxyHandler(Class cls, Map map, kotlin.Lazy lowerBound, kotlin.Lazy upperBound, List list) {
        this.type = cls;
        this.map = map;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.arguments = list;
    }

    @Override
    public Object invoke(Object obj, Method method, Object[] args) {
        // The Lazy values are passed unforced, so only invokeProxy decides whether they are
        // computed; java.lang.reflect.Proxy passes args as null for methods without parameters.
        return ConfigCenter.invokeProxy(this.type, this.map, this.lowerBound, this.upperBound, this.arguments, obj, method, args);
    }
}
