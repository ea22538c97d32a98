/*
 * Runs each registered start action once: actions registered before start() run at that call, and
 * later ones run as soon as they are registered.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.List;

/** Starts the performance monitors that registered with it. */
public class MonitorManager {
    private static final MonitorManager INSTANCE = new MonitorManager();
    private final List<Runnable> starters = new ArrayList<>();
    private boolean started;

    public static MonitorManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Runnable starter) {
        starters.add(starter);
        // Start has already happened, so a late registrant runs now instead of waiting.
        if (started) starter.run();
    }

    public synchronized void start() {
        // Repeat calls do nothing, so no starter runs twice.
        if (started) return;
        started = true;
        for (Runnable r : starters) r.run();
    }
}
