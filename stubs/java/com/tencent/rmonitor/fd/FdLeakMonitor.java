// Stand-in for the SDK's fd leak monitor (com.tencent.rmonitor.fd, the Java side of a native library that is not in
// this repository and no registry serves): it keeps the switch and the last fd event; no fd is ever watched.
package com.tencent.rmonitor.fd;

public class FdLeakMonitor {
    public static boolean leakDetectThisTime;

    public boolean lastFdEvent;

    public static void nEnableLeakDetectThisTime(boolean enable) {
        leakDetectThisTime = enable;
    }

    public void notifyFdEvent(boolean leaked) {
        lastFdEvent = leaked;
    }

    public static final class Holder {
        private static final FdLeakMonitor INSTANCE = new FdLeakMonitor();

        public static FdLeakMonitor getInstance() {
            return INSTANCE;
        }
    }
}
