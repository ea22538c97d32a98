package com.tencent.bugly.proguard;

/**
 * The looper lag plugin's one instance, once it is made: `LooperMonitorManager` starts its loopers' monitors at
 * once when it runs. Nothing in the code makes it (the plugin factory `be_2` that would is pending).
 */
public class SingletonPlugin {
    private static volatile SingletonPlugin instance;
    private volatile boolean running;

    public static SingletonPlugin getInstance() {
        return instance;
    }

    public boolean isRunning() {
        return running;
    }
}
