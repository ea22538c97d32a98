/*
 * Static entry points that start, stop, trim or destroy RMonitorManager plugins on the monitor
 * thread. Each public command other than getMonitor first checks MonitorState.ensureAppInfo. On
 * failure it only logs an error that includes CrashSdk.application and userMeta; otherwise it
 * calls runAction, which posts the work through ThreadManager with no delay. runAction maps code 1
 * to init then start, 2 to stopPlugins, 3 to destroy and 4 to stopUnusedPlugins; the ACTION_*
 * constants hold these same values.
 */
package com.tencent.bugly.proguard;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.manager.RMonitorManager;
import com.tencent.rmonitor.sla.SlaScheduler;

import java.util.List;
import java.util.Locale;

public class MonitorReporter {

    /**
     * Set by the first enableMonitor call that passes the app-info check and never cleared in this
     * class, so that call always posts a start.
     */
    public static volatile boolean initialized = false;
    public static final int ACTION_CLEAR = 4;
    public static final int ACTION_REPORT = 2;
    public static final int ACTION_START = 1;
    public static final int ACTION_STOP = 3;
    public static final String EMPTY_STRING = "";

    public static void disableMonitor(List<String> reporterNames) {
        if (MonitorState.ensureAppInfo()) {
            // A stop is posted only if at least one named plugin is running; otherwise only an
            // info line is logged.
            if (RMonitorManager.INSTANCE.isAnyPluginStarted(reporterNames)) {
                runAction(2, reporterNames);
                return;
            }
            log.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + reporterNames.toString());
            return;
        }
        log.Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + app.report.CrashSdk.application + StringDecoder._se_v1("").intern() + app.report.CrashSdk.userMeta);
    }

    public static void enableMonitor(List<String> reporterNames) {
        if (MonitorState.ensureAppInfo()) {
            // After the first call, a start is posted again only when some named plugin is not yet
            // running.
            if (!initialized || !RMonitorManager.INSTANCE.isAllPluginStarted(reporterNames)) {
                if (!initialized) {
                    initialized = true;
                }
                runAction(1, reporterNames);
                return;
            }
            log.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + reporterNames.toString() + StringDecoder._se_v1("").intern());
            return;
        }
        log.Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), String.format(Locale.getDefault(), StringDecoder._se_v1("").intern(), app.report.CrashSdk.application, app.report.CrashSdk.userMeta));
    }

    public static MonitorPlugin getMonitor(String targetPluginName, boolean clzWithAnnotation) {
        // Runs synchronously on the caller's thread; the plugin lookup sits between startSession
        // and beginSession on the SlaScheduler singleton.
        SlaScheduler.InstanceHolder.getInstance().startSession();
        MonitorPlugin plugin = RMonitorManager.INSTANCE.getPlugin(targetPluginName, clzWithAnnotation);
        SlaScheduler.InstanceHolder.getInstance().beginSession();
        return plugin;
    }

    public static void resumeMonitoring() {
        if (MonitorState.ensureAppInfo()) {
            // Code 4 calls stopUnusedPlugins, not a start.
            runAction(4, null);
            return;
        }
        log.Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + app.report.CrashSdk.application + StringDecoder._se_v1("").intern() + app.report.CrashSdk.userMeta + StringDecoder._se_v1("").intern());
    }

    public static void runAction(final int action, final List<String> reporterNames) {
        // Returns before the action runs. Any Throwable is logged with android Log and swallowed,
        // unknown codes do nothing, and code 1 calls init before every start.
        ThreadManager.runInMonitorThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (action == 1) {
                        RMonitorManager.INSTANCE.init();
                        RMonitorManager.INSTANCE.start(reporterNames);
                    } else if (action == 2) {
                        RMonitorManager.INSTANCE.stopPlugins(reporterNames);
                    } else if (action == 3) {
                        RMonitorManager.INSTANCE.destroy();
                    } else if (action == 4) {
                        RMonitorManager.INSTANCE.stopUnusedPlugins();
                    }
                } catch (Throwable th) {
                    Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + th);
                }
            }
        }, 0L);
    }

    public static void stopMonitoring() {
        if (MonitorState.ensureAppInfo()) {
            runAction(3, null);
            return;
        }
        log.Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + app.report.CrashSdk.application + StringDecoder._se_v1("").intern() + app.report.CrashSdk.userMeta);
    }
}
