package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The plugins the app has switched on through the facade, in order: the module names the monitors start again
 * when their config changes (RMonitorManager's ModuleSource).
 */
public class PluginSwitchRecorder {
    private static final PluginSwitchRecorder INSTANCE = new PluginSwitchRecorder();
    private final Set<String> names = new LinkedHashSet<>();

    public static PluginSwitchRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void setEnabled(List<String> plugins, boolean enabled) {
        if (enabled) {
            names.addAll(plugins);
        } else {
            names.removeAll(plugins);
        }
    }

    public synchronized void clearAll() {
        names.clear();
    }

    public synchronized List<String> getModuleNames() {
        return new ArrayList<>(names);
    }
}
