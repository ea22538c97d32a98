/*
 * Takes crash reports handed in through the static entry points, checks a remote reporting switch
 * and the current crash strategy, builds a CrashDetailBean snapshot of memory, storage, app and
 * thread state, and passes it to the crash store for saving or upload. The static methods only
 * queue work on TaskExecutor, so callers return at once and the worker looks up the singleton when
 * it runs. getOrCreateInstance must therefore have run before a report is processed; otherwise the
 * worker logs an error and drops the report. The constructor also queues initNativeConfig on the
 * same executor.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.rmonitor.base.config.ConfigCenter.ConfigCenterHolder;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class CrashReporter2
{
  /**
   * Shared singleton; it stays null until getOrCreateInstance runs, and getInstance returns it as
   * is.
   */
  public static CrashReporter2 instance = null;
  public StrategyManager strategyManager;
  public UserInfoManager appInfo;
  public CrashReportManager reportSender;
  public Context context;
  
  public static CrashReporter2 getInstance()
  {
    return instance;
  }
  
  /**
   * Only the first call creates the instance, so later calls ignore the context they pass.
   */
  public static CrashReporter2 getOrCreateInstance(Context context)
  {
    if (instance == null) {
      instance = new CrashReporter2(context);
    }
    return instance;
  }
  
  /**
   * When no CrashManager exists yet, the constructor returns early and all four fields stay null.
   */
  public CrashReporter2(Context context)
  {
    CrashManager crashManager = CrashManager.getExistingInstance();
    if (crashManager == null) {
      return;
    }
    strategyManager = StrategyManager.peekInstance();
    appInfo = UserInfoManager.getInstance(context);
    reportSender = crashManager.crashStore;
    this.context = context;
    // Native config setup is queued on the executor, so it runs after the constructor returns and
    // off the caller's thread.
    TaskExecutor.getInstance().post(new Runnable()
    {
      public void run()
      {
        CrashReporter2.this.initNativeConfig();
      }
    });
  }
  
  /**
   * Always passes true, which makes buildCrashDetail collect the other threads' stacks.
   */
  public static void reportCrash(Thread thread, int type, String name, String message, String stackTrace, Map<String, String> map)
  {
    postCrashReport(thread, type, name, message, stackTrace, map, true);
  }
  
  public static void reportCrashOptional(Thread thread, int type, String name, String message, String stackTrace, Map<String, String> map, boolean stackTraceTruncated)
  {
    postCrashReport(thread, type, name, message, stackTrace, map, stackTraceTruncated);
  }
  
  /**
   * The config switch is checked on the caller's thread; only an ErrorReportConfig that reports
   * itself disabled stops the report, so a null config or one of another type lets it through.
   */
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
            // The singleton is read when the task runs, not when it is posted.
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
  
  /**
   * The type picks a log label and decides whether the report goes on; the strategy then gates it,
   * and only a report that passes every check is built into a bean and handed to the store.
   */
  public final void handleCrashReport(Thread thread, int type, String name, String message, String stackSample, Map<String, String> extraData, boolean stackTruncated)
  {
    String doneMessage = StringDecoder._se_v1("").intern();
    if (thread == null) {
      thread = Thread.currentThread();
    }
    String stackTrace;
    // Only types 4, 5, 6 and 8 continue; for example type 3 logs a warning with its number and
    // returns, while type 6 sets its label and goes on.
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
      // A missing strategy is only warned about; processing continues with whatever getStrategy
      // returns.
      if (!strategyManager.hasStrategy()) {
        BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern());
      }
      StrategyBean strategy = strategyManager.getStrategy();
      String dr = StringDecoder._se_v1("").intern();
      // This gate applies only when a strategy is present: if its d flag is false, the crash is
      // logged without a bean and nothing is stored.
      if ((!strategy.d) && (strategyManager.hasStrategy()))
      {
        BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern());
        CrashReportManager.logCrashDetails(stackTrace, CommonUtils.currentTimeString(), appInfo.pidProcessName, thread.getName(), name + dr + message + dr + stackSample, null);
        BuglyLog.logWithState(LogState.ERROR, doneMessage);
        return;
      }
      // Types 5 and 6 also need the strategy's k flag, and type 8 needs its l flag; otherwise only
      // the label is logged.
      if (((type == 5) || (type == 6)) && (!strategy.k))
      {
        BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), new Object[] { stackTrace });
        BuglyLog.logWithState(LogState.ERROR, doneMessage);
        return;
      }
      if ((type == 8) && (!strategy.l))
      {
        BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), new Object[] { stackTrace });
        BuglyLog.logWithState(LogState.ERROR, doneMessage);
        return;
      }
      // Type 8 is recorded in the bean as type 5, while the log label stays the one chosen for
      // type 8.
      CrashDetailBean crashDetail = buildCrashDetail(thread, type == 8 ? 5 : type, name, message, stackSample, extraData, stackTruncated);
      if (crashDetail == null) {
        BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern());
      } else {
        CrashReportManager.logCrashDetails(stackTrace, CommonUtils.currentTimeString(), appInfo.pidProcessName, thread.getName(), name + dr + message + dr + stackSample, crashDetail);
        // When handleCrashWithDefaultType returns false, the bean is uploaded directly with 3000L
        // and false; the second argument passed here is the inverse of CrashManager's ANR catching
        // setting.
        if (!reportSender.handleCrashWithDefaultType(crashDetail, !CrashManager.getExistingInstance().isAnrCatchingEnabled()))
        {
          reportSender.uploadBean(crashDetail, 3000L, false);
        }
      }
      BuglyLog.logWithState(LogState.ERROR, doneMessage);
    }
    catch (Throwable throwable)
    {
      // The finally block logs the closing message even if logging the throwable itself fails.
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
  
  /**
   * Fills the bean from runtime, storage and user info, then the caller's stack and extra data,
   * and calls CrashBeanProcessor.fillCrashInfo last so it sees every field already set.
   */
  public final CrashDetailBean buildCrashDetail(Thread thread, int type, String name, String message, String stackSample, Map<String, String> extraData, boolean stackTruncated)
  {
    CrashDetailBean details = new CrashDetailBean();
    details.L = AppStateUtil.getMemInfoSum();
    details.M = AppStateUtil.getDataAvailableSize();
    details.N = AppStateUtil.getExternalCacheAvailableSize();
    details.O = appInfo.getTotalMemory();
    details.P = appInfo.getRomSize();
    details.Q = appInfo.getSdSize();
    details.R = AppStateUtil.getProcessMemory(context);
    details.S = AppStateUtil.getKernelValue();
    details.T = AppStateUtil.getUsedJavaHeap();
    details.U = Runtime.getRuntime().maxMemory();
    details.V = Runtime.getRuntime().totalMemory();
    details.c = type;
    details.i = appInfo.getUserId();
    details.h = appInfo.dbCreated;
    details.n = appInfo.getOrCreateDeviceIdentifier();
    details.m = appInfo.packageKey;
    details.l = appInfo.appVersion;
    details.o = appInfo.getDeviceTokenValue();
    details.k = appInfo.abiType;
    details.v = appInfo.getChannel();
    details.a0 = appInfo.getSessionId();
    details.p = ActivityLifecycle.LifecycleRegistry.INSTANCE.getLifecycleInfo();
    details.w = StringConcatUtil2.concat("", name);
    details.x = StringConcatUtil2.concat("", message);
    
    // A null stack sample gives empty strings for both the stack and its first line, so the digest
    // below never works on null.
    String crashStackTop = "";
    String stackString = stackSample;
    if (stackSample == null) {
      stackString = "";
    } else {
      // For a non-null sample, the first piece after splitting becomes the stack top; for example
      // a sample whose first line names the exception yields that line.
      String[] lines = stackSample.split(StringDecoder._se_v1("").intern());
      if (lines.length > 0) {
        crashStackTop = lines[0];
      }
    }
    details.y = crashStackTop;
    details.z = stackString;
    details.A = System.currentTimeMillis();
    details.D = CommonUtils.digestHex(details.z.getBytes());
    // True collects other threads' stacks bounded by CrashManager.maxLogBytes; false stores an
    // empty map.
    if (stackTruncated) {
      details.I = CommonUtils.getThreadStacksOrEmpty(appInfo.isAnrEnabled(), CrashManager.maxLogBytes, false, false);
    } else {
      details.I = new HashMap();
    }
    details.J = appInfo.pidProcessName;
    details.K = (thread.getName() + StringDecoder._se_v1("").intern() + thread.getId() + StringDecoder._se_v1("").intern());
    details.W = appInfo.getBuildNumber();
    details.q = appInfo.getPluginsCopy();
    details.b0 = appInfo.startTime;
    details.c0 = appInfo.isAppForeground();
    details.f0 = appInfo.getMonitorState();
    details.g0 = appInfo.getState();
    details.h0 = appInfo.getExtrasCopy();
    details.i0 = appInfo.getBizDataCopy();
    details.sessionState = mg.c().b();
    details.m0 = ConfigManager2.getInstance().getPrimaryConfig();
    details.n0 = ConfigManager2.getInstance().getSecondaryConfig();
    // The map is created when absent so putAll has a target; caller entries replace any entries
    // with the same key.
    if (details.d0 == null) {
      details.d0 = new LinkedHashMap();
    }
    if (extraData != null) {
      details.d0.putAll(extraData);
    }
    CrashBeanProcessor.fillCrashInfo(details);
    return details;
  }
  
  /**
   * Runs on the executor after construction; it replaces a static field of NativeConfig through
   * CommonUtils.setFieldValue with a null target object, and any failure, including a null
   * appInfo, is logged at INFO and not propagated.
   */
  public final void initNativeConfig()
  {
    BuglyLog.debug(StringDecoder._se_v1("").intern());
    try
    {
      // reading the field loads the class before its value is replaced
      String currentValue = NativeConfig.value;
      String newValue = StringDecoder._se_v1("").intern();
      Objects.requireNonNull(appInfo);
      CommonUtils.setFieldValue(NativeConfig.class, StringDecoder._se_v1("").intern(), newValue, null);
      BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern());
    }
    catch (Throwable throwable)
    {
      BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern());
    }
  }
}
