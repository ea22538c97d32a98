package com.tencent.bugly.proguard;

/** A listener of the native memory monitor: told of a traced allocation (tag and size), of the stop, and of the level. */
public interface o9_2 extends PluginCenter.Plugin {
    void a(String tag, int alloc);

    void c();

    void a(int level);
}
