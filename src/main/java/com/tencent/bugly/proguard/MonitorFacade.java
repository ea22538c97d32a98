/*
 * Static entry point that forwards monitoring requests to other components. Plugin start and stop
 * go to CrashReportHelper as lists of names, scene enter and exit go to DeviceUtil, and custom
 * fields go to the shared CustomDataManager editor. Pause, resume and status queries look up a
 * plugin with MonitorReporter.getMonitor and act only if it is a BasePlugin. The deprecated
 * id-based methods first turn an integer code into one name or a list of names through
 * ErrorCodeMap, and enableItem, disableItem, shutdown and isRunning return early when
 * MonitorState.ensureAppInfo fails.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.custom.ICustomDataEditor;

import java.util.Collections;
import java.util.List;

public class MonitorFacade implements MonitorConstants {

    public static final String TAG = "";

    /**
     * Shared ToastNotifier handed out by getNotifier; it stays null until it is first needed.
     */
    public static ActivityActionHandler instance;

    public static ActivityActionHandler getNotifier(Activity activity) {
        // 如果需要显示Toast，返回一个单例的ToastNotifier，否则返回null
        if (ToastNotifier.tryShowToast(activity)) {
            // Created only on the first call whose activity passes tryShowToast, then reused for
            // every later accepted activity.
            if (instance == null) {
                instance = new ToastNotifier();
            }
            return instance;
        }

        return null;
    }

    public static void startAll(List<String> list) {
        CrashReportHelper.uploadList(list);
    }

    @Deprecated
    public static boolean isResumedById(int i) {
        // Maps the code to a single plugin name and reuses the name-based check.
        return isResumed(ErrorCodeMap.getNameByCode(i));
    }

    public static void clearAll() {
        CrashReportHelper.flushPending();
    }

    public static void enter(String str) {
        DeviceUtil.getInstance().enterScene(str);
    }

    /**
     * Returns whatever CrashReportHelper.validateValue reports; addStringData, remove and
     * removeDataById follow the same pattern with their own CrashReportHelper methods.
     */
    public static boolean addData(int i, Object obj) {
        return CrashReportHelper.validateValue(i, obj);
    }

    public static boolean addStringData(int i, String str) {
        return CrashReportHelper.validateString(i, str);
    }

    /**
     * Returns false and only logs the app info when ensureAppInfo fails. Otherwise it always
     * enters the scene and returns true, whether or not a plugin is started.
     */
    @Deprecated
    public static boolean enableItem(String str, int i) {
        boolean ensureAppInfo = MonitorState.ensureAppInfo();
        String name = StringDecoder._se_v1("").intern();
        if (!ensureAppInfo) {
            log.Logger2.INSTANCE.error(name,
                    StringConcatUtil3.concat3(StringDecoder._se_v1("").intern(),
                            str, StringDecoder._se_v1("").intern()),
                    MonitorState.buildAppInfoString());
            return false;
        }
        log.Logger2.INSTANCE.debug(name,
                String.format(StringDecoder._se_v1("").intern(), str, i));
        DeviceUtil.getInstance().enterScene(str);
        // A plugin is started only when the code maps to the one name equal to the decoded
        // constant and PluginStatus says it is not yet started, which keeps a repeated enableItem
        // call from starting it again.
        String pluginName = ErrorCodeMap.getNameByCode(i);
        String intern = StringDecoder._se_v1("").intern();
        if (intern.equals(pluginName) && !PluginStatus.getInstance().isStarted(pluginName)) {
            CrashReportHelper.uploadList(Collections.singletonList(pluginName));
        }
        return true;
    }

    public static boolean putCustomField(String key, String value) {
        return CustomDataManager.getCustomData().putCustomField(key, value);
    }

    /**
     * Passes the flag to MonitorState and returns its result unchanged.
     */
    public static boolean enableItemFlag(boolean z) {
        return MonitorState.setFlag(z);
    }

    public static ICustomDataEditor getDataEditor() {
        return CustomDataManager.getCustomData();
    }

    /**
     * Lookups here use getMonitor with false. A null or non-BasePlugin result is ignored because
     * instanceof is false for both.
     */
    public static void pause(String str) {
        MonitorPlugin monitor = MonitorReporter.getMonitor(str, false);
        if (monitor instanceof BasePlugin) {
            ((BasePlugin) monitor).pause();
        }
    }

    public static boolean remove(int i, Object obj) {
        return CrashReportHelper.validateItem(i, obj);
    }

    @Deprecated
    public static void resumeById(int i) {
        resume(ErrorCodeMap.getNameByCode(i));
    }

    /**
     * Uses getNamesByCode, so one code can start several plugins, whereas the other id methods
     * resolve a single name.
     */
    @Deprecated
    public static void startById(int i) {
        CrashReportHelper.uploadList(ErrorCodeMap.getNamesByCode(i));
    }

    @Deprecated
    public static void stopById(int i) {
        CrashReportHelper.removeList(ErrorCodeMap.getNamesByCode(i));
    }

    public static void exit(String str) {
        DeviceUtil.getInstance().exitScene(str);
    }

    @Deprecated
    public static boolean isRunningById(int i) {
        return isRunning(ErrorCodeMap.getNameByCode(i));
    }

    /**
     * Uses the same guard as enableItem but only exits the scene; it never stops a plugin. The
     * message is formatted only when verbose logging is on, which skips the String.format cost
     * otherwise.
     */
    @Deprecated
    public static boolean disableItem(String str, int i) {
        boolean ensureAppInfo = MonitorState.ensureAppInfo();
        String name = StringDecoder._se_v1("").intern();
        if (!ensureAppInfo) {
            log.Logger2.INSTANCE.error(name,
                    StringConcatUtil3.concat3(StringDecoder._se_v1("").intern(), str,
                            StringDecoder._se_v1("").intern()),
                    MonitorState.buildAppInfoString());
            return false;
        }

        if (log.Logger2.verboseEnabled) {
            log.Logger2.INSTANCE.verbose(name,
                    String.format(StringDecoder._se_v1("").intern(), str, i));
        }
        DeviceUtil.getInstance().exitScene(str);
        return true;
    }

    public static String getCustomField(String str) {
        return CustomDataManager.getCustomData().getCustomField(str);
    }

    public static String getCustomFieldValue(String str) {
        return CustomDataManager.getCustomData().getCustomFieldValue(str);
    }

    @Deprecated
    public static void pauseById(int i) {
        pause(ErrorCodeMap.getNameByCode(i));
    }

    /**
     * Reports only the ensureAppInfo result; no plugin state is consulted.
     */
    public static boolean isEnabled() {
        return MonitorState.ensureAppInfo();
    }

    public static boolean removeDataById(int i, @Nullable Object obj) {
        return CrashReportHelper.checkValue(i, obj);
    }

    /**
     * After the ensureAppInfo guard it logs and calls MonitorReporter.resumeMonitoring. When the
     * guard fails it logs the app info and returns.
     */
    @Deprecated
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void shutdown() {
        boolean ensureAppInfo = MonitorState.ensureAppInfo();
        String name = StringDecoder._se_v1("").intern();
        if (!ensureAppInfo) {
            log.Logger2.INSTANCE
                    .error(name, StringDecoder._se_v1("").intern(),
                            MonitorState.buildAppInfoString());
            return;
        }
        log.Logger2.INSTANCE.info(name, StringDecoder._se_v1("").intern());
        MonitorReporter.resumeMonitoring();
    }

    public static boolean isRunning(String str) {
        // 服务没有启动，直接返回false
        if (!MonitorState.ensureAppInfo()) {
            return false;
        }
        // 获取对应的监控模块
        MonitorPlugin monitor = MonitorReporter.getMonitor(str, false);
        if (monitor instanceof BasePlugin) {
            return ((BasePlugin) monitor).isRunning();
        }
        // Also false when the name maps to no monitor or to one that is not a BasePlugin, so false
        // does not tell a stopped plugin from an unknown one.
        return false;
    }

    /**
     * Unlike isRunning there is no ensureAppInfo guard, so the answer depends only on whether a
     * BasePlugin is registered under the name.
     */
    public static boolean isResumed(String str) {
        // 获取对应的监控模块
        MonitorPlugin monitor = MonitorReporter.getMonitor(str, false);
        if (monitor instanceof BasePlugin) {
            return ((BasePlugin) monitor).isResume();
        }
        return false;
    }

    public static void resume(String str) {
        MonitorPlugin monitor = MonitorReporter.getMonitor(str, false);
        if (monitor instanceof BasePlugin) {
            ((BasePlugin) monitor).resume();
        }
    }

    /**
     * Wraps the name in a singleton list so single and bulk starts share the uploadList path;
     * stopOne does the same with removeList.
     */
    public static void startOne(String str) {
        CrashReportHelper.uploadList(Collections.singletonList(str));
    }

    public static void stopOne(String str) {
        CrashReportHelper.removeList(Collections.singletonList(str));
    }

    public static void stopAll(List<String> list) {
        CrashReportHelper.removeList(list);
    }

    @Deprecated
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public interface ConfigKeys {
        String KEY_DEFAULT = "";
    }
}
