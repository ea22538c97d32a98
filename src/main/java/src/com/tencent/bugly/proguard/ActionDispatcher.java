/*
 * Maps small integer keys to handlers that each apply one setting. String values go through
 * actionHandlers, object values through configHandlers, and plugin-typed dispatchers through
 * matcherHandlers. A caller gets the singleton from getInstance, looks a handler up by key with
 * one of the three getters and passes it the value; the boolean result says whether the value was
 * accepted. Four string handlers store an identifying value through AppVersionHelper and ask the
 * config center to sync only when that store succeeded. A key with no registered handler makes the
 * getter return null.
 */
package com.tencent.bugly.proguard;

import android.app.Application;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.sp.ISharedPreferencesProvider;

public class ActionDispatcher {
    /**
     * Keyed by the code of each char literal, so 'h' is 104. Eleven handlers are registered
     * although the initial capacity is 8; SparseArray grows as needed.
     */
    public final SparseArray<StringMatcher> actionHandlers = new SparseArray<>(8);
    /**
     * Four validators are registered here. getValidator reads this map, not getConfigHandler.
     */
    public final SparseArray<Validator> configHandlers = new SparseArray<>(12);
    /**
     * Fifteen dispatchers are registered despite the capacity of 3. getConfigHandler is the getter
     * that reads this map.
     */
    public final SparseArray<ObjectMatcher> matcherHandlers = new SparseArray<>(3);

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static ActionDispatcher instance;

    public static final String TAG = "";

    /**
     * Double-checked creation. The unlocked fast path returns an existing instance, and the check
     * under the class lock stops racing first callers from each building one.
     */
    public static ActionDispatcher getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (ActionDispatcher.class) {
            if (instance == null) {
                instance = new ActionDispatcher();
            }
        }

        return instance;
    }

    public ActionDispatcher() {
        // One instance serves both as a string matcher and as a validator for key 104
        IntegerHandler intHandler = new IntegerHandler();
        actionHandlers.put('h', intHandler);       // 104
        actionHandlers.put('f', new ConfigResetHandler());       // 102
        actionHandlers.put('e', new RuleCheckHandler());       // 101
        actionHandlers.put('d', new RuleMatchHandler());       // 100
        actionHandlers.put('g', new ConfigUpdateHandler());       // 103
        actionHandlers.put('j', new FlagSetHandler());       // 106
        // Registration order does not matter, because SparseArray keeps its keys sorted and
        // lookups go by key alone.
        actionHandlers.put(0x71, new FlagClearHandler());       // 113
        actionHandlers.put('l', new EmptyValueHandler());       // 108
        actionHandlers.put('m', new StringSetHandler());       // 109
        actionHandlers.put('n', new CaseInsensitiveHandler());       // 110
        actionHandlers.put('p', new ToggleHandler());       // 112

        configHandlers.put('h', intHandler);
        configHandlers.put('k', new ApplicationHandler());       // 107
        configHandlers.put(0xd6, new BooleanHandler());       // 214
        configHandlers.put('o', new ProviderHandler());       // 111

        // The plugin dispatchers are also built in the constructor, so all three maps are filled
        // before getInstance hands the instance out.
        initConfigHandlers();
    }

    /**
     * Pairs each plugin registry entry with its listener or event class under a key from 0xc9 to
     * 0xdb. Keys 0xd2, 0xd0 and 0xd1 share the base Plugin class but target different plugins.
     */
    public final void initConfigHandlers() {
        matcherHandlers.put(0xcf, new TypedDispatcher<>(MonitorPlugins.ActivityEvent.class, MonitorPlugins.PluginRegistry.ACTIVITY_PLUGIN));
        matcherHandlers.put(0xd5, new TypedDispatcher<>(MonitorPlugins.ForegroundEvent.class, MonitorPlugins.PluginRegistry.FOREGROUND_PLUGIN));
        matcherHandlers.put(0xc9, new TypedDispatcher<>(MonitorPlugins.LeakListener.class, MonitorPlugins.PluginRegistry.LEAK_PLUGIN));
        matcherHandlers.put(0xca, new TypedDispatcher<>(MonitorPlugins.NetworkEvent.class, MonitorPlugins.PluginRegistry.NETWORK_PLUGIN));
        matcherHandlers.put(0xcb, new TypedDispatcher<>(MonitorPlugins.CrashEvent.class, MonitorPlugins.PluginRegistry.CRASH_PLUGIN));
        matcherHandlers.put(0xcd, new TypedDispatcher<>(MonitorPlugins.MemoryEvent.class, MonitorPlugins.PluginRegistry.MEMORY_PLUGIN));
        matcherHandlers.put(0xd2, new TypedDispatcher<>(MonitorPlugins.Plugin.class, MonitorPlugins.PluginRegistry.SCENE_PLUGIN));
        matcherHandlers.put(0xd0, new TypedDispatcher<>(MonitorPlugins.Plugin.class, MonitorPlugins.PluginRegistry.SESSION_PLUGIN));
        matcherHandlers.put(0xd1, new TypedDispatcher<>(MonitorPlugins.Plugin.class, MonitorPlugins.PluginRegistry.DEVICE_PLUGIN));
        matcherHandlers.put(0xd3, new TypedDispatcher<>(MonitorPlugins.ThreadEvent.class, MonitorPlugins.PluginRegistry.THREAD_PLUGIN));
        matcherHandlers.put(0xd4, new TypedDispatcher<>(ReportCallback.class, MonitorPlugins.PluginRegistry.REPORT_PLUGIN));
        matcherHandlers.put(0xd7, new TypedDispatcher<>(LogListener.class, MonitorPlugins.PluginRegistry.LOG_PLUGIN));
        matcherHandlers.put(0xd8, new TypedDispatcher<>(MonitorPlugins.BatteryEvent.class, MonitorPlugins.PluginRegistry.BATTERY_PLUGIN));
        matcherHandlers.put(0xd9, new TypedDispatcher<>(MonitorPlugins.FrameEvent.class, MonitorPlugins.PluginRegistry.FRAME_PLUGIN));
        matcherHandlers.put(0xdb, new TypedDispatcher<>(TimeListener2.class, MonitorPlugins.PluginRegistry.TIME_PLUGIN));
    }

    /**
     * Returns null for an unregistered key; for example, 105 ('i') has no handler.
     */
    public StringMatcher getActionHandler(int key) {
        return actionHandlers.get(key);
    }

    /**
     * Reads matcherHandlers despite its name; for example, key 0xcf returns the activity
     * dispatcher.
     */
    public ObjectMatcher getConfigHandler(int key) {
        return matcherHandlers.get(key);
    }

    /**
     * Reads configHandlers. Key 104 returns the same IntegerHandler object that
     * getActionHandler(104) returns.
     */
    public Validator getValidator(int key) {
        return configHandlers.get(key);
    }

    /**
     * Sets the logger level from a decimal string or an Integer. Any failure is logged and
     * reported as false rather than thrown.
     */
    public static class IntegerHandler implements StringMatcher, Validator {
        @Override
        public boolean matches(String item) {
            try {
                // For example, "3" becomes level 3, while "", " 3" or "abc" throw
                // NumberFormatException and end in false.
                int val = Integer.parseInt(item);
                log.Logger2.INSTANCE.setLevelValue(val);
                return true;
            } catch (Throwable e) {
                log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
            }

            return false;
        }

        @Override
        public boolean validate(Object item) {
            try {
                // An object that is not an Integer throws ClassCastException here, which the catch
                // turns into false.
                log.Logger2.INSTANCE.setLevelValue((Integer) item);
                return true;
            } catch (Throwable e) {
                log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
            }

            return false;
        }
    }

    public static class ConfigResetHandler implements StringMatcher {
        @Override
        public boolean matches(String str) {
            // The config sync runs only when setUin accepts the value; a rejected value returns
            // false without syncing.
            boolean result = AppVersionHelper.setUin(str);
            if (!result) {
                return false;
            }
            com.tencent.rmonitor.base.config.ConfigManager.getConfigCenter().syncConfig();
            return result;
        }
    }

    public static class RuleCheckHandler implements StringMatcher {
        @Override
        public boolean matches(String str) {
            // The result comes straight from setAppId, and no config sync follows.
            return AppVersionHelper.setAppId(str);
        }
    }

    public static class RuleMatchHandler implements StringMatcher {
        @Override
        public boolean matches(String str) {
            // Same as the app id handler, through setAppKey, with no sync.
            boolean result = AppVersionHelper.setAppKey(str);
            return result;
        }
    }

    public static class ConfigUpdateHandler implements StringMatcher {
        @Override
        public boolean matches(String str) {
            // A null or empty string is rejected before anything is stored. The version, the
            // foreground name and the sync therefore all happen together or not at all.
            if (TextUtils.isEmpty(str)) {
                return false;
            }

            // The same string becomes both the app version and the foreground name. The sync runs
            // last so it sees both.
            AppVersionHelper.setAppVersion(str);

            com.tencent.rmonitor.common.util.ForegroundChecker.INSTANCE.setForegroundName(str);

            com.tencent.rmonitor.base.config.ConfigManager.getConfigCenter().syncConfig();

            return true;
        }
    }

    public static class FlagSetHandler implements StringMatcher {
        @Override
        public boolean matches(String str) {
            // The sync runs only after setUniqueId succeeds.
            boolean result = AppVersionHelper.setUniqueId(str);
            if (!result) {
                return false;
            }
            com.tencent.rmonitor.base.config.ConfigManager.getConfigCenter().syncConfig();
            return result;
        }
    }

    public static class FlagClearHandler implements StringMatcher {
        @Override
        public boolean matches(String str) {
            // The sync runs only after setModel succeeds.
            boolean result = AppVersionHelper.setModel(str);
            if (!result) {
                return false;
            }

            com.tencent.rmonitor.base.config.ConfigManager.getConfigCenter().syncConfig();
            return result;
        }
    }

    public static class EmptyValueHandler implements StringMatcher {
        @Override
        public boolean matches(String str) {
            // Accepts only an exact, case-sensitive match with a fixed decoded string, and null
            // never matches. Any other input leaves the configuration untouched.
            if (!StringDecoder._se_v1("").intern().equals(str)) {
                return false;
            }

            com.tencent.rmonitor.base.config.ConfigManager.getConfigCenter().syncConfig();
            return true;
        }
    }

    public static class StringSetHandler implements StringMatcher {
        @Override
        public boolean matches(String str) {
            // Needs a non-empty string. Unlike most handlers here, no config sync follows.
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            
            com.tencent.rmonitor.common.util.ForegroundChecker.INSTANCE.setForegroundFlag(str);
            return true;
        }
    }

    public static class CaseInsensitiveHandler implements StringMatcher {
        @Override
        public boolean matches(String str) {
            // Case-insensitive match against a fixed decoded string. On a match, a boolean setting
            // named by another decoded string is set; this handler only ever sets it to true.
            if (!StringDecoder._se_v1("").intern().equalsIgnoreCase(str)) {
                return false;
            }
            
            com.tencent.rmonitor.base.config.ConfigManager.getConfigCenter()
                    .setBooleanValue(StringDecoder._se_v1("").intern(), true);
            return true;
        }
    }

    public static class ToggleHandler implements StringMatcher {
        @Override
        public boolean matches(String str) {
            // The sync runs only when setVersionModeIfValid accepts the value.
            boolean result = AppVersionHelper.setVersionModeIfValid(str);
            if (!result) {
                return false;
            }
            
            com.tencent.rmonitor.base.config.ConfigManager.getConfigCenter().syncConfig();
            return result;
        }
    }

    /**
     * Accepts only an Application, which it records both as CrashSdk.application and in
     * ContextHolder. Anything else, null included, logs a warning and returns false.
     */
    public static class ApplicationHandler implements Validator {
        @Override
        public boolean validate(Object obj) {
            boolean handled;

            if (obj instanceof Application) {
                Application application = (Application)obj;
                app.report.CrashSdk.application = application;
                handled = true;
                ContextHolder.setContext(application);
            } else {
                handled = false;
            }

            if (obj == null || !handled) {
                log.Logger2.INSTANCE.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }

            return handled;
        }
    }

    public static class BooleanHandler implements Validator {
        @Override
        public boolean validate(Object obj) {
            // Expects a Boolean. There is no catch here, unlike in IntegerHandler, so null or
            // another type throws out of validate.
            FrequencyLimiter.setEnabled(((Boolean) obj).booleanValue());
            return true;
        }
    }

    public static class ProviderHandler implements Validator {
        @Override
        public boolean validate(Object obj) {
            // null clears the provider and still counts as accepted. A provider instance replaces
            // the current one, and any other type returns false with nothing changed.
            if (obj == null) {
                SharedPreferencesManager.getInstance().setProvider((ISharedPreferencesProvider) null);
                return true;
            }

            if (obj instanceof ISharedPreferencesProvider) {
                SharedPreferencesManager.getInstance().setProvider((ISharedPreferencesProvider) obj);
                return true;
            }

            return false;
        }
    }
}
