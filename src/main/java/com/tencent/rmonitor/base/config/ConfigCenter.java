package com.tencent.rmonitor.base.config;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.proguard.ReportConfig3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SDK's remote config items, one per report type, and who wants to know when they are loaded. */
public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();
    private final Map<String, ReportConfig3> configs = new HashMap<>();
    private final List<ConfigLoader.Listener> listeners = new ArrayList<>();
    public UserMeta userMeta;
    public android.os.Looper looper;

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public static class ConfigCenterHolder {
        public static ConfigCenter getInstance() {
            return INSTANCE;
        }
    }

    /** A plugin's config by its name. */
    public PluginConfig getPluginConfig(String name) {
        return PluginCombination.getPluginConfig(name);
    }

    /** Of the named plugins, those whose config is enabled; null when none is (or none was named). */
    public List<String> getEnabledNames(List<String> names) {
        if (names == null || names.isEmpty()) {
            return null;
        }
        List<String> result = null;
        for (String name : names) {
            PluginConfig config = getPluginConfig(name);
            if (config != null && config.config.enabled) {
                if (result == null) result = new ArrayList<>();
                result.add(config.name);
            }
        }
        return result;
    }

    public synchronized ReportConfig3 getConfig(String reportType) {
        return configs.get(reportType);
    }

    /** Keeps the item under its report type, replacing the one there. */
    public synchronized void putConfig(ReportConfig3 config) {
        configs.put(config.getReportType(), config);
    }

    public synchronized void addListener(ConfigLoader.Listener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setLooper(android.os.Looper looper) {
        this.looper = looper;
    }

    /** Tells the listeners that the config changed. */
    public void syncConfig() {
        List<ConfigLoader.Listener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (ConfigLoader.Listener l : copy) l.onConfigLoaded(this);
    }

    public void setUserMeta(UserMeta meta) {
        this.userMeta = meta;
    }
}
