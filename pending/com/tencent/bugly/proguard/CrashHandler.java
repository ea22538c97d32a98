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
    public final StrategyManager2 strategyManager;
    public final UserInfoManager appInfo;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public CrashOptions.RequestSender callback;

    public CrashHandler(Context context, CrashReportManager crashStore, StrategyManager2 strategyManager, UserInfoManager appInfo, CrashOptions.RequestSender callback) {
        this.context = context;
        this.crashStore = crashStore;
        this.strategyManager = strategyManager;
        this.appInfo = appInfo;
        this.callback = callback;
    }

    public void handleException(Thread currentThread, String throwableName, String message, String throwableStr, Map<String, String> map) {
        String TAG = StringDecoder._se_v1("").intern();
        BuglyLog.info(StringDecoder._se_v1("").intern());
        try {
            try {
                if (!strategyManager.hasStrategy()) {
                    BuglyLog.log(LogState.WARN, StringDecoder._se_v1("").intern());
                }
                StrategyBean strategy = strategyManager.getStrategy();
                boolean crashFlag = strategy.reportEnabled;
                String separator = StringDecoder._se_v1("").intern();
                // Reporting is turned off by the strategy: only record the crash.
                if (!crashFlag && strategyManager.hasStrategy()) {
                    BuglyLog.log(LogState.ERROR, StringDecoder._se_v1("").intern());
                    CrashReportManager.logCrashDetails(StringDecoder._se_v1("").intern(), ReportUtils.getTimestamp(), appInfo.pidProcessName, currentThread.getName(),
                            throwableName + separator + message + separator + throwableStr, null);
                    return;
                }

                if (!strategy.crashEnabled) {
                    BuglyLog.log(LogState.ERROR, StringDecoder._se_v1("").intern());
                    return;
                }
                CrashDetailBean crashDetail = createCrashDetail(currentThread, throwableName, message, throwableStr, map);
                boolean uploadFlag = true;

                if (crashDetail == null) {
                    BuglyLog.log(LogState.ERROR, StringDecoder._se_v1("").intern());
                    return;
                }
                CrashReportManager.logCrashDetails(StringDecoder._se_v1("").intern(), ReportUtils.getTimestamp(), appInfo.pidProcessName, currentThread.getName(),
                        throwableName + separator + message + separator + throwableStr, crashDetail);
                if (!crashStore.handleCrashWithDefaultType(crashDetail, uploadFlag)) {
                    crashStore.uploadBean(crashDetail, 3000L, false);
                }
            } catch (Throwable e) {
                if (!BuglyLog.logThrowable(LogState.WARN, e)) {
                    e.printStackTrace();
                }
            }
        } finally {
            BuglyLog.log(LogState.ERROR, TAG);
        }
    }

    public CrashDetailBean createCrashDetail(Thread currentThread, String throwableName, String message, String throwableStr, Map<String, String> extra) {
        // create crashBean with state information.
        CrashDetailBean crashBean = new CrashDetailBean();

        crashBean.memInfo = DeviceInfoUtil.getMemInfoSum();
        crashBean.dataAvailable = DeviceInfoUtil.getDataAvailableSize();
        crashBean.externalCacheAvailable = DeviceInfoUtil.getExternalCacheAvailableSize();
        crashBean.totalMemory = appInfo.getTotalMemory();
        crashBean.romSize = appInfo.getRomSize();
        crashBean.processMemory = DeviceInfoUtil.getProcessMemory(context);
        crashBean.kernelVersion = DeviceInfoUtil.getKernelValue();
        crashBean.usedJavaHeap = DeviceInfoUtil.getUsedJavaHeap();
        crashBean.maxJavaMemory = Runtime.getRuntime().maxMemory();
        crashBean.totalJavaMemory = Runtime.getRuntime().totalMemory();
        crashBean.sdSize = appInfo.getSdSize();
        crashBean.crashType = 5;
        crashBean.userId = appInfo.getUserId();
        crashBean.deviceIdGenerated = appInfo.getOrCreateDeviceIdentifier();
        crashBean.appVersion = appInfo.appVersion;
        crashBean.packageKey = appInfo.packageKey;
        crashBean.abiType = appInfo.abiType;
        crashBean.channel = appInfo.getChannel();
        crashBean.foregroundState = AppState.AppForeground.instance.isForeground();
        crashBean.dbCreated = appInfo.dbCreated;
        crashBean.deviceToken = appInfo.getDeviceTokenValue();
        crashBean.sessionId = appInfo.getSessionId();

        crashBean.name = LogFormatter.concat("", throwableName);
        crashBean.message = LogFormatter.concat("", message);
        crashBean.tag = StringDecoder._se_v1("").intern();
        crashBean.stack = throwableStr;
        crashBean.crashTime = System.currentTimeMillis();

        // calculate the digest of stack
        crashBean.digest = ReportUtils.digest(crashBean.stack.getBytes());
        crashBean.threadStacks = ReportUtils.getThreadStacks(appInfo.isAnrEnabled(), CrashManager.maxLogBytes, false, false);
        crashBean.processName = appInfo.pidProcessName;
        crashBean.threadName = currentThread.getName() + StringDecoder._se_v1("").intern() + currentThread.getId()
                + StringDecoder._se_v1("").intern();
        crashBean.buildNumber = appInfo.getBuildNumber();
        crashBean.plugins = appInfo.getPluginsCopy();
        crashBean.startTime = appInfo.startTime;
        crashBean.appForeground = appInfo.isAppForeground();
        crashBean.monitorState = appInfo.getMonitorState();
        crashBean.state = appInfo.getState();
        crashBean.extras = appInfo.getExtrasCopy();
        crashBean.bizData = appInfo.getBizDataCopy();
        crashBean.timeStamp = SessionState2.getTimeStamp();
        crashBean.configVersion = ConfigManager2.getInstance().getVersion();
        crashBean.configKey = ConfigManager2.getInstance().getKey();

        // add extra map into crash bean
        if (crashBean.extraMap == null) {
            crashBean.extraMap = new LinkedHashMap<>();
        }
        if (extra != null) {
            crashBean.extraMap.putAll(extra);
        }

        CrashBeanProcessor.fillCrashInfo(crashBean);

        return crashBean;
    }
}
