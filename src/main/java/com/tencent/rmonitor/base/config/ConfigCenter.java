package com.tencent.rmonitor.base.config;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.proguard.ConfigItem2;
import com.tencent.bugly.proguard.MessageListener;
import com.tencent.bugly.proguard.ModuleInfoManager;
import com.tencent.bugly.proguard.ReportConfig3;
import com.tencent.bugly.proguard.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SDK's remote config items, one per report type, and who wants to know when they are loaded. */
public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();
    private final Map<String, ReportConfig3> configs = new HashMap<>();
    private final List<ConfigLoader.Listener> listeners = new ArrayList<>();
    private final List<ResultCallback> resultCallbacks = new ArrayList<>();
    private final List<MessageListener> messageListeners = new ArrayList<>();
    private final Map<String, Boolean> booleanValues = new HashMap<>();
    public volatile boolean enabled = true;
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

    /** Told, each time the config changes, of the plugins' config items as they now are. */
    public synchronized void registerListener(ResultCallback callback) {
        if (callback != null && !resultCallbacks.contains(callback)) resultCallbacks.add(callback);
    }

    /** Told of each plugin's config item each time the config changes. */
    public synchronized void registerListener(MessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) messageListeners.add(listener);
    }

    public synchronized void unregisterListener(MessageListener listener) {
        messageListeners.remove(listener);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setBooleanValue(String key, boolean value) {
        booleanValues.put(key, value);
    }

    /** Starts the config: the listeners hear of the config held now. */
    public void start() {
        syncConfig();
    }

    public void setLooper(android.os.Looper looper) {
        this.looper = looper;
    }

    /** Tells the listeners that the config changed. */
    public void syncConfig() {
        List<ConfigLoader.Listener> copy;
        List<ResultCallback> callbacks;
        List<MessageListener> messages;
        List<ConfigItem2> items = new ArrayList<>();
        synchronized (this) {
            copy = new ArrayList<>(listeners);
            callbacks = new ArrayList<>(resultCallbacks);
            messages = new ArrayList<>(messageListeners);
            for (ReportConfig3 config : configs.values()) {
                if (config instanceof ConfigItem2) items.add((ConfigItem2) config);
            }
        }
        for (ConfigLoader.Listener l : copy) l.onConfigLoaded(this);
        ModuleInfoManager modules = new ModuleInfoManager();
        for (ResultCallback c : callbacks) c.onResult(modules);
        for (MessageListener m : messages) {
            for (ConfigItem2 item : items) m.onMessage(item);
        }
    }

    public void setUserMeta(UserMeta meta) {
        this.userMeta = meta;
    }
}
