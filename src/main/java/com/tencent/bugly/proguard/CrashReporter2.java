package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.proguard.LifecycleTracker.LifecycleRegistry;
import com.tencent.rmonitor.base.config.center.ConfigCenterHolder;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class CrashReporter2
{
  public static CrashReporter2 instance = null;
  public StrategyManager2 strategyManager;
  public UserInfoManager appInfo;
  public CrashReportManager reportSender;
  public Context context;
  
  public static CrashReporter2 getInstance()
  {
    return instance;
  }
  
  public static CrashReporter2 getOrCreateInstance(Context context)
  {
    if (instance == null) {
      instance = new CrashReporter2(context);
    }
    return instance;
  }
  
  public CrashReporter2(Context context)
  {
    CrashManager crashManager = CrashManager.getExistingInstance();
    if (crashManager == null) {
      return;
    }
    strategyManager = StrategyManager2.peekInstance();
    appInfo = UserInfoManager.getInstance(context);
    reportSender = crashManager.crashStore;
    this.context = context;
    TaskExecutor.getInstance().post(new Runnable()
    {
      public void run()
      {
        CrashReporter2.this.initNativeConfig();
      }
    });
  }
  
  public static void reportCrash(Thread thread, int type, String name, String message, String stackTrace, Map<String, String> map)
  {
    postCrashReport(thread, type, name, message, stackTrace, map, true);
  }
  
  public static void reportCrashOptional(Thread thread, int type, String name, String message, String stackTrace, Map<String, String> map, boolean stackTraceTruncated)
  {
    postCrashReport(thread, type, name, message, stackTrace, map, stackTraceTruncated);
  }
  
  public static void postCrashReport(final Thread thread, final int type, final String name, final String message, final String stackTrace, final Map<String, String> map, final boolean stackTraceTruncated)
  {
      ReportConfig3 reportConfig = ConfigCenterHolder.getInstance().getConfig(StringDecoder._se_v1("").intern());
      if ((reportConfig != null) && ((reportConfig instanceof ErrorReportConfig)) && (!((ErrorReportConfig)reportConfig).isEnabled()))
      {
        BuglyLog.warn("");
        return;
      }
      TaskExecutor.getInstance().post(new Runnable()
      {
        public void run()
        {
          try
          {
            if (CrashReporter2.getInstance() == null)
            {
              BuglyLog.error(StringDecoder._se_v1("").intern());
              return;
            }
            CrashReporter2.getInstance().handleCrashReport(thread, type, name, message, stackTrace, map, stackTraceTruncated);
          }
          catch (Throwable throwable)
          {
            if (!BuglyLog.logError(throwable)) {
              throwable.printStackTrace();
            }
            Object[] args = new Object[3];
            args[0] = name;
            args[1] = message;
            args[2] = stackTrace;
            BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), args);
          }
        }
      });
  }
  
  public final void handleCrashReport(Thread thread, int type, String name, String message, String stackSample, Map<String, String> extraData, boolean stackTruncated)
  {
    String doneMessage = StringDecoder._se_v1("").intern();
    if (thread == null) {
      thread = Thread.currentThread();
    }
    String stackTrace;
    switch (type)
    {
      case 1: 
      case 2: 
      case 3: 
      case 7: 
      default: 
        BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[] { Integer.valueOf(type) });
        return;
      case 4: 
        stackTrace = StringDecoder._se_v1("").intern();
        break;
      case 5: 
        stackTrace = StringDecoder._se_v1("").intern();
        break;
      case 6: 
        stackTrace = StringDecoder._se_v1("").intern();
        break;
      case 8: 
        stackTrace = StringDecoder._se_v1("").intern();
    }
    BuglyLog.error(StringDecoder._se_v1("").intern(), new Object[] { stackTrace });
    try
    {
      if (!strategyManager.hasStrategy()) {
        BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern());
      }
      StrategyBean strategy = strategyManager.getStrategy();
      String dr = StringDecoder._se_v1("").intern();
      if ((!strategy.crashReportEnabled) && (strategyManager.hasStrategy()))
      {
        BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern());
        CrashReportManager.logCrashDetails(stackTrace, ReportUtils.currentTimeString(), appInfo.pidProcessName, thread.getName(), name + dr + message + dr + stackSample, null);
        BuglyLog.logWithState(LogState.ERROR, doneMessage);
        return;
      }
      if (((type == 5) || (type == 6)) && (!strategy.errorReportEnabled))
      {
        BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), new Object[] { stackTrace });
        BuglyLog.logWithState(LogState.ERROR, doneMessage);
        return;
      }
      if ((type == 8) && (!strategy.extraErrorReportEnabled))
      {
        BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), new Object[] { stackTrace });
        BuglyLog.logWithState(LogState.ERROR, doneMessage);
        return;
      }
      CrashDetailBean crashDetail = buildCrashDetail(thread, type == 8 ? 5 : type, name, message, stackSample, extraData, stackTruncated);
      if (crashDetail == null) {
        BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern());
      } else {
        CrashReportManager.logCrashDetails(stackTrace, ReportUtils.currentTimeString(), appInfo.pidProcessName, thread.getName(), name + dr + message + dr + stackSample, crashDetail);
        if (!reportSender.handleCrashWithDefaultType(crashDetail, !CrashManager.getExistingInstance().isAnrCatchingEnabled()))
        {
          reportSender.uploadBean(crashDetail, 3000L, false);
        }
      }
      BuglyLog.logWithState(LogState.ERROR, doneMessage);
    }
    catch (Throwable throwable)
    {
      try
      {
        if (!BuglyLog.logThrowable(LogState.WARN, throwable)) {
          throwable.printStackTrace();
        }
      }
      finally
      {
        BuglyLog.logWithState(LogState.ERROR, doneMessage);
      }
    }
  }
  
  public final CrashDetailBean buildCrashDetail(Thread thread, int type, String name, String message, String stackSample, Map<String, String> extraData, boolean stackTruncated)
  {
    CrashDetailBean details = new CrashDetailBean();
    details.memInfoSum = AppStateUtil.getMemInfoSum();
    details.dataAvailableSize = AppStateUtil.getDataAvailableSize();
    details.externalCacheAvailableSize = AppStateUtil.getExternalCacheAvailableSize();
    details.totalMemory = appInfo.getTotalMemory();
    details.romSize = appInfo.getRomSize();
    details.sdSize = appInfo.getSdSize();
    details.processMemory = AppStateUtil.getProcessMemory(context);
    details.kernelValue = AppStateUtil.getKernelValue();
    details.usedJavaHeap = AppStateUtil.getUsedJavaHeap();
    details.javaMaxMemory = Runtime.getRuntime().maxMemory();
    details.javaTotalMemory = Runtime.getRuntime().totalMemory();
    details.type = type;
    details.userId = appInfo.getUserId();
    details.dbCreated = appInfo.dbCreated;
    details.deviceId = appInfo.getOrCreateDeviceIdentifier();
    details.packageKey = appInfo.packageKey;
    details.appVersion = appInfo.appVersion;
    details.deviceToken = appInfo.getDeviceTokenValue();
    details.abiType = appInfo.abiType;
    details.channel = appInfo.getChannel();
    details.sessionId = appInfo.getSessionId();
    details.lifecycleInfo = LifecycleRegistry.instance.getLifecycleInfo();
    details.exceptionName = StringConcatUtil2.concat("", name);
    details.exceptionMessage = StringConcatUtil2.concat("", message);
    
    String crashStackTop = "";
    String stackString = stackSample;
    if (stackSample == null) {
      stackString = "";
    } else {
      String[] lines = stackSample.split(StringDecoder._se_v1("").intern());
      if (lines.length > 0) {
        crashStackTop = lines[0];
      }
    }
    details.stackTop = crashStackTop;
    details.stackTrace = stackString;
    details.crashTime = System.currentTimeMillis();
    details.stackDigest = ReportUtils.digestHex(details.stackTrace.getBytes());
    if (stackTruncated) {
      details.allThreadStacks = ReportUtils.getThreadStacksOrEmpty(appInfo.isAnrEnabled(), CrashManager.maxLogBytes, false, false);
    } else {
      details.allThreadStacks = new HashMap();
    }
    details.processName = appInfo.pidProcessName;
    details.threadName = (thread.getName() + StringDecoder._se_v1("").intern() + thread.getId() + StringDecoder._se_v1("").intern());
    details.buildNumber = appInfo.getBuildNumber();
    details.plugins = appInfo.getPluginsCopy();
    details.startTime = appInfo.startTime;
    details.isForeground = appInfo.isAppForeground();
    details.monitorState = appInfo.getMonitorState();
    details.appState = appInfo.getState();
    details.extras = appInfo.getExtrasCopy();
    details.bizData = appInfo.getBizDataCopy();
    details.sessionState = SessionState2.getCurrent();
    details.primaryConfig = ConfigManager2.getInstance().getPrimaryConfig();
    details.secondaryConfig = ConfigManager2.getInstance().getSecondaryConfig();
    if (details.userData == null) {
      details.userData = new LinkedHashMap();
    }
    if (extraData != null) {
      details.userData.putAll(extraData);
    }
    CrashDataUtil.fillCrashInfo(details);
    return details;
  }
  
  public final void initNativeConfig()
  {
    BuglyLog.debug(StringDecoder._se_v1("").intern());
    try
    {
      // reading the field loads the class before its value is replaced
      String currentValue = NativeConfig.value;
      String newValue = StringDecoder._se_v1("").intern();
      Objects.requireNonNull(appInfo);
      ReportUtils.setFieldValue(NativeConfig.class, StringDecoder._se_v1("").intern(), newValue, null);
      BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern());
    }
    catch (Throwable throwable)
    {
      BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern());
    }
  }
}
