package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

/**
 * A plugin the factory by name (be_2) makes that the code knows only by its constructor or accessor: nothing says
 * what it would watch, so starting and stopping it does nothing.
 */
public abstract class IdlePlugin extends MonitorPlugin {
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
