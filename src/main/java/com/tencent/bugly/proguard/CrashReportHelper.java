/*
 * Static entry points that route checks and monitor controls to shared singletons. The four check
 * methods look up a handler by integer key in ActionDispatcher, return false with a warning when
 * none is registered, and log the key, input and outcome through logDetail. validateItem,
 * validateString and validateValue then call scheduleNext on the SLA scheduler. Plugin start and
 * stop calls record the switch in PluginSwitchRecorder before telling MonitorReporter, and both
 * refuse to act until MonitorState.ensureAppInfo() succeeds. Custom data and scene calls pass
 * straight to CustomDataManager and DeviceUtil.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.Nullable;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.custom.ICustomDataEditor;
import com.tencent.rmonitor.manager.RMonitorManager;
import com.tencent.rmonitor.sla.SlaScheduler;

import java.util.Collections;
import java.util.List;

public class CrashReportHelper implements MonitorApi {
    public static final String TAG = "";

    /**
     * A missing validator for the key counts as a failed check rather than an error, and the
     * outcome is logged in both cases before the scheduler is advanced.
     */
    public static boolean validateItem(int key, @Nullable Object callback) {
        Validator validator = ActionDispatcher.getInstance().getValidator(key);
        String logName = StringDecoder._se_v1("").intern();
        boolean state;
        if (validator != null) {
            state = validator.validate(callback);
        } else {
            warnValue(logName, key, callback);
            state = false;
        }
        logDetail(logName, key, callback, state);
        SlaScheduler.InstanceHolder.getInstance().scheduleNext();
        return state;
    }

    /**
     * Follows the same flow as validateItem, but the handler comes from getActionHandler and the
     * input is matched as a string.
     */
    public static boolean validateString(int key, String param) {
        StringMatcher matcher = ActionDispatcher.getInstance().getActionHandler(key);
        String logName = StringDecoder._se_v1("").intern();
        boolean state;
        if (matcher != null) {
            state = matcher.matches(param);
        } else {
            warnValue(logName, key, param);
            state = false;
        }
        logDetail(logName, key, param, state);
        SlaScheduler.InstanceHolder.getInstance().scheduleNext();
        return state;
    }

    /**
     * Uses the getConfigHandler handler and returns its accept answer, while checkValue looks up
     * the same handler and returns reject instead.
     */
    public static boolean validateValue(int key, Object callback) {
        ObjectMatcher matcher = ActionDispatcher.getInstance().getConfigHandler(key);
        String logName = StringDecoder._se_v1("").intern();
        boolean state;
        if (matcher != null) {
            state = matcher.accept(callback);
        } else {
            warnValue(logName, key, callback);
            state = false;
        }
        logDetail(logName, key, callback, state);
        SlaScheduler.InstanceHolder.getInstance().scheduleNext();
        return state;
    }

    /**
     * Shares validateValue's handler, so the two methods give the accept and reject answers for
     * one key; this one does not call scheduleNext.
     */
    public static boolean checkValue(int key, Object callback) {
        ObjectMatcher matcher = ActionDispatcher.getInstance().getConfigHandler(key);
        String logName = StringDecoder._se_v1("").intern();
        boolean state;
        if (matcher != null) {
            state = matcher.reject(callback);
        } else {
            warnValue(logName, key, callback);
            state = false;
        }
        logDetail(logName, key, callback, state);
        return state;
    }

    public static String getCustomValue(String key) {
        return CustomDataManager.getCustomData().getCustomField(key);
    }

    public static ICustomDataEditor getCustomDataEditor() {
        return CustomDataManager.getCustomData();
    }

    public static boolean putCustomData(String name, String alias) {
        return CustomDataManager.getCustomData().putCustomField(name, alias);
    }

    public static String getCustomData(String key) {
        return CustomDataManager.getCustomData().getCustomFieldValue(key);
    }

    /**
     * A null string becomes a one-element list holding null, which is not empty, so it passes
     * uploadList's empty check.
     */
    public static void uploadString(String callback) {
        uploadList(Collections.singletonList(callback));
    }

    /**
     * initStartTime runs before any check, so it happens even when the call is rejected. The
     * branches are tested in order: the isEnabled flag wins over an empty list, and an empty list
     * is reported before app info is checked.
     */
    public static void uploadList(List<String> callback) {
        AppInfoManager.initStartTime();
        boolean enabled = AppInfoManager.isEnabled;
        String name = StringDecoder._se_v1("").intern();
        // When the flag is set, only a warning is logged and no plugin is switched.
        if (enabled) {
            log.Logger2.INSTANCE.warn(name, StringDecoder._se_v1("").intern());
        } else if (callback == null || callback.isEmpty()) {
            log.Logger2.INSTANCE.error(name, StringDecoder._se_v1("").intern());
        } else if (!MonitorState.ensureAppInfo()) {
            log.Logger2.INSTANCE.error(name, StringDecoder._se_v1("").intern(), MonitorState.buildAppInfoString());
        } else {
            // The switch is recorded before MonitorReporter is called, so the recorder holds the
            // new state before monitoring acts on it.
            PluginSwitchRecorder.getInstance().setEnabled(callback, true);
            MonitorReporter.enableMonitor(callback);
        }
    }

    public static void removeString(String callback) {
        removeList(Collections.singletonList(callback));
    }

    /**
     * Unlike uploadList, this path neither sets the start time nor looks at
     * AppInfoManager.isEnabled.
     */
    public static void removeList(List<String> callback) {
        String name = StringDecoder._se_v1("").intern();
        if (callback == null || callback.isEmpty()) {
            log.Logger2.INSTANCE.error(name, StringDecoder._se_v1("").intern());
        } else if (!MonitorState.ensureAppInfo()) {
            log.Logger2.INSTANCE.error(name, StringDecoder._se_v1("").intern(), MonitorState.buildAppInfoString());
        } else {
            PluginSwitchRecorder.getInstance().setEnabled(callback, false);
            MonitorReporter.disableMonitor(callback);
        }
    }

    public static boolean isEnabled() {
        return MonitorState.ensureAppInfo();
    }

    /**
     * Without app info, nothing is cleared and the error log carries the app info string.
     */
    public static void flushPending() {
        if (!MonitorState.ensureAppInfo()) {
            log.Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), MonitorState.buildAppInfoString());
            return;
        }
        // All recorded switches are cleared before monitoring stops.
        PluginSwitchRecorder.getInstance().clearAll();
        MonitorReporter.stopMonitoring();
    }

    public static boolean dispatchList(List<String> callback) {
        return RMonitorManager.INSTANCE.isAllPluginStarted(callback);
    }

    public static void flushSla() {
        SlaScheduler.InstanceHolder.getInstance().stop();
    }

    public static void recordMessage(String callback) {
        DeviceUtil.getInstance().enterScene(callback);
    }

    public static void removeMessage(String callback) {
        DeviceUtil.getInstance().exitScene(callback);
    }

    public static void logDetail(String tag, int index, Object code, boolean params) {
        log.Logger2 logger = log.Logger2.INSTANCE;
        String valueOf = String.valueOf(index);
        // A null value is swapped for a fixed placeholder so code.toString() cannot throw.
        if (code == null) {
            code = StringDecoder._se_v1("").intern();
        }
        // Label strings alternate with the tag, key, value and result, so the logger receives them
        // as one ordered sequence of parts.
        logger.info(StringDecoder._se_v1("").intern(), tag, StringDecoder._se_v1("").intern(), valueOf, StringDecoder._se_v1("").intern(), code.toString(), StringDecoder._se_v1("").intern(), String.valueOf(params));
    }

    public static void warnValue(String key, int index, Object callback) {
        log.Logger2 logger = log.Logger2.INSTANCE;
        String oldThreadName = String.valueOf(index);
        // Same null substitution as logDetail, so a missing value still prints.
        if (callback == null) {
            callback = StringDecoder._se_v1("").intern();
        }
        logger.warn(StringDecoder._se_v1("").intern(), key, StringDecoder._se_v1("").intern(), oldThreadName, StringDecoder._se_v1("").intern(), callback.toString());
    }
}
