package com.tencent.bugly.proguard;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of a system-service hook (le_2's wake locks, o's alarms): the proxy of the service's binder
 * ({@link bh}) is put in place with the first listener added and taken out when the last is removed.
 */
final class HookListeners<L> implements Iterable<L> {
    private final List<L> listeners = new CopyOnWriteArrayList<>();
    private final bh proxy;
    private boolean registered;

    HookListeners(String serviceName, String interfaceName, bh.b_2 callback) {
        proxy = new bh(serviceName, interfaceName, callback);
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
