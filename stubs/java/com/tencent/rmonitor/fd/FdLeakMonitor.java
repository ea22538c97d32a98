// Stand-in for the SDK's fd leak monitor (com.tencent.rmonitor.fd, the Java side of a native library that is not in
// this repository and no registry serves): it keeps the switch and the last fd event; no fd is ever watched, so the
// plugin (as the plugin factory be_2 makes it) starts and stops nothing.
package com.tencent.rmonitor.fd;

import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

public class FdLeakMonitor extends MonitorPlugin {
    public static boolean leakDetectThisTime;

    public boolean lastFdEvent;

    public static void nEnableLeakDetectThisTime(boolean enable) {
        leakDetectThisTime = enable;
    }

    public void notifyFdEvent(boolean leaked) {
        lastFdEvent = leaked;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    public static final class Holder {
        private static final FdLeakMonitor INSTANCE = new FdLeakMonitor();

        public static FdLeakMonitor getInstance() {
            return INSTANCE;
        }
    }
}
