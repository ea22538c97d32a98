/*
 * Turns a reported crash, given as thread, throwable name, message and stack text, into a
 * CrashDetailBean and hands it to the crash store. handleException reads the current strategy from
 * the StrategyManager and may stop early after only logging. Otherwise it calls createCrashDetail,
 * logs the details and passes the bean to CrashReportManager, uploading it directly when that
 * handling returns false. createCrashDetail records memory, storage, app and session state from
 * AppStateUtil, the UserInfoManager and other singletons at the moment it is called.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashHandler {
    public final Context context;
    public final CrashReportManager crashStore;
    public final StrategyManager strategyManager;
    public final UserInfoManager appInfo;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public CrashOptions.RequestSender callback;

    public CrashHandler(Context context, CrashReportManager crashStore, StrategyManager strategyManager, UserInfoManager appInfo, CrashOptions.RequestSender callback) {
        this.context = context;
        this.crashStore = crashStore;
        this.strategyManager = strategyManager;
        this.appInfo = appInfo;
        this.callback = callback;
    }

    /**
     * Anything thrown while building or storing the report is caught and logged rather than
     * rethrown, and the finally block logs at ERROR on every exit, early returns included.
     */
    public void handleException(Thread currentThread, String throwableName, String message, String throwableStr, Map<String, String> map) {
        String TAG = StringDecoder._se_v1("").intern();
        BuglyLog.info(StringDecoder._se_v1("").intern());
        try {
            try {
                // A missing strategy only produces a warning; processing continues with whatever
                // bean getStrategy returns.
                if (!strategyManager.hasStrategy()) {
                    BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern());
                }
                StrategyBean strategy = strategyManager.getStrategy();
                boolean crashFlag = strategy.d;
                // The separator joins the throwable name, message and stack text into the single
                // string passed to logCrashDetails.
                String separator = StringDecoder._se_v1("").intern();
                // Reporting is turned off by the strategy: only record the crash.
                if (!crashFlag && strategyManager.hasStrategy()) {
                    // This path needs both a loaded strategy and a false d flag; with no strategy
                    // loaded the crash goes on to the k check. logCrashDetails gets null in place
                    // of a bean here.
                    BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern());
                    CrashReportManager.logCrashDetails(StringDecoder._se_v1("").intern(), CommonUtils.currentTimeString(), appInfo.pidProcessName, currentThread.getName(),
                            throwableName + separator + message + separator + throwableStr, null);
                    return;
                }

                // When k is false nothing is passed to logCrashDetails or stored; the method
                // returns after one error log.
                if (!strategy.k) {
                    BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern());
                    return;
                }
                // Building the bean throws when throwableStr is null, because its bytes are
                // digested; the outer catch then logs the throwable.
                CrashDetailBean crashDetail = createCrashDetail(currentThread, throwableName, message, throwableStr, map);
                boolean uploadFlag = true;

                if (crashDetail == null) {
                    BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern());
                    return;
                }
                CrashReportManager.logCrashDetails(StringDecoder._se_v1("").intern(), CommonUtils.currentTimeString(), appInfo.pidProcessName, currentThread.getName(),
                        throwableName + separator + message + separator + throwableStr, crashDetail);
                // uploadFlag is always true here. When handleCrashWithDefaultType returns false,
                // the bean goes straight to uploadBean with 3000L and false.
                if (!crashStore.handleCrashWithDefaultType(crashDetail, uploadFlag)) {
                    crashStore.uploadBean(crashDetail, 3000L, false);
                }
            } catch (Throwable e) {
                // If BuglyLog does not log the throwable, its stack trace is printed to standard
                // error instead.
                if (!BuglyLog.logThrowable(LogState.WARN, e)) {
                    e.printStackTrace();
                }
            }
        } finally {
            // TAG is read before the try, so this final log still runs with it when a later step
            // throws.
            BuglyLog.logWithState(LogState.ERROR, TAG);
        }
    }

    /**
     * Fills a new bean from live state at call time, so a later call records later values.
     * throwableName, message and throwableStr go into the bean, and the extra map is merged into
     * d0.
     */
    public CrashDetailBean createCrashDetail(Thread currentThread, String throwableName, String message, String throwableStr, Map<String, String> extra) {
        // create crashBean with state information.
        CrashDetailBean crashBean = new CrashDetailBean();

        crashBean.L = AppStateUtil.getMemInfoSum();
        crashBean.M = AppStateUtil.getDataAvailableSize();
        crashBean.N = AppStateUtil.getExternalCacheAvailableSize();
        crashBean.O = appInfo.getTotalMemory();
        crashBean.P = appInfo.getRomSize();
        crashBean.R = AppStateUtil.getProcessMemory(context);
        crashBean.S = AppStateUtil.getKernelValue();
        crashBean.T = AppStateUtil.getUsedJavaHeap();
        // Runtime.maxMemory is the heap ceiling and totalMemory the heap currently reserved, both
        // in bytes.
        crashBean.U = Runtime.getRuntime().maxMemory();
        crashBean.V = Runtime.getRuntime().totalMemory();
        crashBean.Q = appInfo.getSdSize();
        crashBean.c = 5;
        crashBean.i = appInfo.getUserId();
        crashBean.n = appInfo.getOrCreateDeviceIdentifier();
        crashBean.l = appInfo.appVersion;
        crashBean.m = appInfo.packageKey;
        crashBean.k = appInfo.abiType;
        crashBean.v = appInfo.getChannel();
        crashBean.foregroundState = appInfo.isAppForeground();
        crashBean.h = appInfo.dbCreated;
        crashBean.o = appInfo.getDeviceTokenValue();
        crashBean.a0 = appInfo.getSessionId();

        crashBean.w = StringConcatUtil2.concat("", throwableName);
        crashBean.x = StringConcatUtil2.concat("", message);
        crashBean.tag = StringDecoder._se_v1("").intern();
        crashBean.z = throwableStr;
        crashBean.A = System.currentTimeMillis();

        // calculate the digest of stack
        crashBean.D = CommonUtils.digestHex(crashBean.z.getBytes());
        // Thread stacks are bounded by CrashManager.maxLogBytes, and the app's ANR-enabled setting
        // is passed as the first flag.
        crashBean.I = CommonUtils.getThreadStacksOrEmpty(appInfo.isAnrEnabled(), CrashManager.maxLogBytes, false, false);
        crashBean.J = appInfo.pidProcessName;
        crashBean.K = currentThread.getName() + StringDecoder._se_v1("").intern() + currentThread.getId()
                + StringDecoder._se_v1("").intern();
        crashBean.W = appInfo.getBuildNumber();
        crashBean.q = appInfo.getPluginsCopy();
        crashBean.b0 = appInfo.startTime;
        crashBean.c0 = appInfo.isAppForeground();
        crashBean.f0 = appInfo.getMonitorState();
        crashBean.g0 = appInfo.getState();
        crashBean.h0 = appInfo.getExtrasCopy();
        crashBean.i0 = appInfo.getBizDataCopy();
        crashBean.sessionState = mg.c().b();
        crashBean.m0 = ConfigManager2.getInstance().getPrimaryConfig();
        crashBean.n0 = ConfigManager2.getInstance().getSecondaryConfig();

        // add extra map into crash bean
        if (crashBean.d0 == null) {
            // A LinkedHashMap keeps the extra entries in the order the caller's map iterates them;
            // putAll overwrites any key already present.
            crashBean.d0 = new LinkedHashMap<>();
        }
        if (extra != null) {
            crashBean.d0.putAll(extra);
        }

        // Runs last so it sees every field set above, extras included.
        CrashBeanProcessor.fillCrashInfo(crashBean);

        return crashBean;
    }
}
