package com.tencent.bugly.proguard;

import android.os.Looper;

/**
 * The monitor `ConnectivityMonitor` starts once its config, quota and Android version (stack sampling needs
 * JELLY_BEAN_MR2) allow: a lag detector on the main looper with the default lag settings.
 */
public class MonitorProvider {

    public static class MonitorHolder {
        private static volatile MonitorTask monitor;

        public static MonitorTask getMonitor() {
            if (monitor == null) {
                synchronized (MonitorHolder.class) {
                    if (monitor == null) monitor = new MonitorTask(Looper.getMainLooper(), new SampleSettings());
                }
            }
            return monitor;
        }
    }
}
