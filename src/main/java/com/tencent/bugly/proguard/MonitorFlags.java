package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.ConfigManager;

/** The monitors' switches the app sets: on or off (`MonitorSwitch`), and debug mode (`BuglyInitializer`). */
public class MonitorFlags {
    public static volatile boolean debugEnabled;

    /** Switches the monitors' config on or off. */
    public static void setEnabled(boolean enabled) {
        ConfigManager.getConfigCenter().setEnabled(enabled);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
