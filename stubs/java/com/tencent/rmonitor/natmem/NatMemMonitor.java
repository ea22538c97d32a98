// Stand-in for the SDK's native memory monitor (com.tencent.rmonitor.natmem, the Java side of a native library that
// is not in this repository and no registry serves): it keeps the tags being traced; no allocation is ever hooked, so
// the plugin (as the plugin factory be_2 makes it) starts and stops nothing.
package com.tencent.rmonitor.natmem;

import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

import java.util.LinkedHashSet;
import java.util.Set;

public class NatMemMonitor extends MonitorPlugin {
    private static final NatMemMonitor INSTANCE = new NatMemMonitor();

    public final Set<String> tracing = new LinkedHashSet<>();

    public static NatMemMonitor getInstance() {
        return INSTANCE;
    }

    public static NatMemMonitor h() {
        return INSTANCE;
    }

    public synchronized void onStartAction(String tag) {
        tracing.add(tag);
    }

    public synchronized void onStopAction(String tag) {
        tracing.remove(tag);
    }

    public void b(String tag) {
        onStartAction(tag);
    }

    public void j(String tag) {
        onStopAction(tag);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
