package com.tencent.bugly.proguard;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The monitors running now, by key: a plugin adds its monitor's key when it starts it (`b`), removes it on stop (`a`). */
public class hf_2 {
    private static final hf_2 INSTANCE = new hf_2();
    private final Set<zd_2> running = new CopyOnWriteArraySet<>();

    public static hf_2 a() {
        return INSTANCE;
    }

    public void b(zd_2 key) {
        running.add(key);
    }

    public void a(zd_2 key) {
        running.remove(key);
    }
}
