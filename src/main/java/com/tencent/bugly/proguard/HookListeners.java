package com.tencent.bugly.proguard;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * The listeners of a system-service hook (le_2's wake locks, o's alarms): the proxy of the service's binder
 * ({@link bh}) is put in place with the first listener added and taken out when the last is removed. The proxy only
 * observes: each call's method name and arguments go to the hook, and the call goes on to the service.
 */
final class HookListeners<L> implements Iterable<L> {
    private final List<L> listeners = new CopyOnWriteArrayList<>();
    private final bh proxy;
    private boolean registered;

    HookListeners(String serviceName, String interfaceName, BiConsumer<String, Object[]> onCall) {
        proxy = new bh(serviceName, interfaceName, new bh.b_2() {
            @Override
            public Object a(Object service, Method method, Object[] args) {
                return null;
            }

            @Override
            public void a(Method method, Object[] args) {
                onCall.accept(method.getName(), args);
            }
        });
    }

    synchronized void add(L listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            if (!registered) {
                proxy.a();
                registered = true;
            }
        }
    }

    synchronized void remove(L listener) {
        listeners.remove(listener);
        if (registered && listeners.isEmpty()) {
            proxy.b();
            registered = false;
        }
    }

    @Override
    public Iterator<L> iterator() {
        return listeners.iterator();
    }
}
