/*
 * Detects application-not-responding events and turns each one into a crash record that is saved
 * and then reported. Events enter through q() or through d(String), and both claim the shared
 * processing flag a with d(true), so only one event is handled at a time. The FileObserver started
 * by k() acts only while that flag is held. The observer copies or rewrites the trace into
 * directory i and publishes its time and path in the static G and F, which a(CrashDetailBean)
 * polls for while it builds the record. c(CrashDetailBean) then waits for the system's process
 * error state and reports the record, and its finally block clears G, F and the flag.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.ConfigCenter;
import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;
import android.os.Looper;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Most access to the observer j, the enable switch k and directory i goes through synchronized
 * methods, while lock h guards every read and replacement of the watchdog field.
 */
public class u_2 {
   public static final String A = "";
   public static final String B = "";
   public static final int C = 10000;
   public static final int D = 100;
   /**
    * Process-wide instance set by the factory a(Context, ...); it is null until that factory first
    * runs.
    */
   public static u_2 E;
   /**
    * Path of the trace last copied into directory i by a(String, long); null while nothing is
    * published. It is set together with G and reset by c(CrashDetailBean).
    */
   public static volatile String F;
   /**
    * Trigger time of that copied trace, where -1 means none; a(String, long) writes G before F,
    * and a(CrashDetailBean) uses them only once both are set.
    */
   public static volatile long G = -1L;
   /**
    * Limit for the sample text built by a(List, long), compared against twice its character count.
    */
   public static final int r = 101376;
   public static final String s = "";
   public static final String t = "";
   public static final String u = "";
   public static final String v_2 = "";
   public static final String w = "";
   public static final String x = "";
   public static final int y = 10000;
   public static final long z = 21000L;
   /**
    * Active FileObserver; it is non-null while a watch is installed, which d() reports.
    */
   public FileObserver j;
   /**
    * Sampler thread whose samples are appended to copied traces; it is read and replaced only
    * under lock h.
    */
   public AnrWatchdog watchdog;
   /**
    * Counter appended to each new watchdog thread name and incremented on every creation.
    */
   public int m;
   /**
    * Processing flag that is true while one event is being handled; only d(boolean) changes it,
    * through compare-and-set.
    */
   public final AtomicBoolean a = new AtomicBoolean(false);
   public final Object h = new Object();
   /**
    * Enable switch written by a(boolean) and read by f(); c(boolean) combines it with the strategy
    * to decide whether to watch.
    */
   public boolean k = true;
   /**
    * Timestamp of the last accepted event, used by a(long) for the 10-second duplicate window; 0
    * means no event has been accepted yet.
    */
   public long n = 0L;
   /**
    * Sample log text captured by h() and reused by a(CrashDetailBean) instead of being rebuilt;
    * a() clears it.
    */
   public String o = "";
   /**
    * Main-thread stack captured by h(); when it is empty, a(CrashDetailBean) takes a fresh one.
    */
   public String p = "";
   /**
    * Time captured by h(), used as the record time when the bean has none; -1 means not captured.
    */
   public long q = -1L;
   public final Context b;
   public final ActivityManager c;
   /**
    * Directory where trace copies are written and which k() watches.
    */
   public String i;
   public final UserInfoManager d;
   public final TaskExecutor e;
   public final StrategyManager f;
   public final CrashReportManager g;

   /**
    * Directory i takes the native handler's dump path and falls back to a private app directory
    * when that path is blank.
    */
   public u_2(Context context, StrategyManager strategyMgr, UserInfoManager config, TaskExecutor taskExecutor, h4_2 cacheDb, CrashReportManager reporter, CrashOptions.RequestSender requester) {
      this.b = CommonUtils.getApplicationContextOrSelf(context);
      this.c = (ActivityManager) this.b.getSystemService(StringDecoder._se_v1("").intern());
      if (CommonUtils.isBlank(NativeCrashHandler.getDumpFilePath())) {
         this.i = context.getDir(StringDecoder._se_v1("").intern(), 0).getAbsolutePath();
      } else {
         this.i = NativeCrashHandler.getDumpFilePath();
      }

      this.d = config;
      this.e = taskExecutor;
      this.f = strategyMgr;
      this.g = reporter;

      // Reads the strict-check setting from the config center; any failure is swallowed, so
      // construction cannot fail here and ProcessErrorChecker.strictCheck stays unchanged.
      try {
         ReportConfig3 configInfo = ConfigCenter.getInstance().getConfig(StringDecoder._se_v1("").intern());
         if (configInfo instanceof i3_2) {
            ProcessErrorChecker.strictCheck = ((i3_2) configInfo).f();
         }
      } catch (Throwable ignored) {
      }
   }

   /**
    * Static bridge returning the executor; the observer created in l() uses it to post work.
    */
   public static TaskExecutor a(u_2 monitor) {
      return monitor.e;
   }

   /**
    * Creates the single instance lazily on the first call; later calls ignore their arguments and
    * return the same object.
    */
   public static u_2 a(Context context, StrategyManager strategyMgr, UserInfoManager config, TaskExecutor taskExecutor, h4_2 cacheDb, CrashReportManager reporter, CrashOptions.RequestSender requester) {
      if (E == null) {
         E = new u_2(context, strategyMgr, config, taskExecutor, cacheDb, reporter, requester);
      }

      return E;
   }

   public static void a(u_2 monitor, long timestamp, String path) {
      monitor.a(timestamp, path);
   }

   public static void a(u_2 monitor, CrashDetailBean detail) {
      monitor.c(detail);
   }

   public static void a(u_2 monitor, String path) {
      monitor.d(path);
   }

   public static boolean a(String name) {
      return b(name);
   }

   public static void b(u_2 monitor) {
      monitor.i();
   }

   /**
    * True only when the name has both the expected prefix and the expected suffix; a null name
    * would throw, so the observer checks for null first.
    */
   public static boolean b(String name) {
      return name.startsWith(StringDecoder._se_v1("").intern())
            && name.endsWith(StringDecoder._se_v1("").intern());
   }

   public static UserInfoManager c(u_2 monitor) {
      return monitor.d;
   }

   /**
    * Returns the instance without creating it, so the result is null before the factory runs.
    */
   public static synchronized u_2 c() {
      return E;
   }

   public static String d(u_2 monitor) {
      return monitor.i;
   }

   /**
    * Builds and fills the record for one event, saving it after each stage and reporting progress
    * to the native handler's processing state at each step.
    */
   public final CrashDetailBean a(CrashDetailBean bean) {
      NativeCrashHandler.getInstance().modifyProcessingState(CrashConstants2.ProcessingState.d.ordinal(), false);
      String mainThreadTrace = this.p;
      // Prefers the stack captured by h() near the event and falls back to the current main-thread
      // stack.
      if (TextUtils.isEmpty(mainThreadTrace)) {
         mainThreadTrace = CommonUtils.getThreadStackString(Looper.getMainLooper().getThread());
      }

      // The extra flag records whether any main-thread stack was obtained.
      NativeCrashHandler.getInstance().modifyProcessingState(CrashConstants2.ProcessingState.e.ordinal(), false, mainThreadTrace.length() > 0);
      CrashDetailBean detail = this.a(mainThreadTrace, bean);
      // a(String, bean) returns null only when it caught an exception.
      if (detail == null) {
         Object[] args = new Object[0];
         BuglyLog.warn(StringDecoder._se_v1("").intern(), args);
         return null;
      }

      p7_2 sampler = p7_2.d_2.a;
      long crashTime = detail.A;
      // Asks the sampler for the 60 seconds before the crash time; a crash time of 1,000,000 ms
      // gives the window 940,000 to 1,000,000.
      JSONObject report = sampler.a(crashTime - 60000L, crashTime);
      if (report != null) {
         detail.q0 = report.toString();
      }

      this.g.saveBean(detail);
      NativeCrashHandler.getInstance().modifyProcessingState(CrashConstants2.ProcessingState.f.ordinal(), true);
      // b(detail) replaces the extra map e0, so it has to run before anything is put into e0.
      this.b(detail);
      this.g.saveBean(detail);

      try {
         // Writes the sample log as an attachment file, preferring the text captured by h(); the
         // attachment state is marked only when that text is non-empty.
         if (t_2.a().c()) {
            String attachment = this.o;
            if (TextUtils.isEmpty(attachment)) {
               attachment = this.a(t_2.a().b(), he_2.b());
            }

            BuglyLog.info(StringDecoder._se_v1("").intern());
            // Creates the directory and the file when they are absent, so the write has a target.
            File dir = new File(e4_2.c().a(this.b, StringDecoder._se_v1("").intern(), UserInfoManager.defaultTag) + File.separator);
            if (!dir.exists()) {
               dir.mkdirs();
            }

            File traceFile = new File(dir, StringDecoder._se_v1("").intern());
            if (!traceFile.exists()) {
               traceFile.createNewFile();
            }

            f7.a(traceFile, attachment, 2147483647L, false);
            if (!TextUtils.isEmpty(attachment)) {
               NativeCrashHandler.getInstance().modifyAttachmentState(CrashConstants2.AttachmentState.f.ordinal());
            }
         }
      } catch (Throwable error) {
         // Failures here are only logged, so the record still goes on to the trace wait.
         BuglyLog.logError(error);
      }

      NativeCrashHandler.getInstance().modifyProcessingState(CrashConstants2.ProcessingState.g.ordinal(), false);

      // wait up to 10 s for the file observer to move the dump file
      int waited = 0;
      while (waited < 10000) {
         // Polls every 100 ms, at most 100 times, until a(String, long) has published both G and
         // F; on timeout the record keeps the time and path it already had.
         if (G == -1L || F == null) {
            CommonUtils.sleepQuietly(100L);
            waited += 100;
            continue;
         }

         detail.A = G;
         detail.E = F;
         this.g.saveBean(detail);
         // c(F) requires a regular file longer than 50 bytes before the trace attachment is
         // marked.
         if (this.c(F)) {
            NativeCrashHandler.getInstance().modifyAttachmentState(CrashConstants2.AttachmentState.i.ordinal());
         }
         break;
      }

      this.g.saveBean(detail);
      String logTime = CommonUtils.currentTimeString();
      String crashProcess = detail.J;
      String crashStack = detail.z;
      CrashReportManager.logCrashDetails(StringDecoder._se_v1("").intern(), logTime, crashProcess,
            StringDecoder._se_v1("").intern(), crashStack, detail);
      detail.I = CommonUtils.getThreadStacksOrEmpty(this.d.isAnrEnabled(), CrashManager.maxLogBytes, false, true);
      String nativeInfo = CommonUtils.readNativeLogFile(this.b, NativeCrashHandler.getInstance());
      detail.k0 = nativeInfo;
      // The native log counts as an attachment only from 50 characters up.
      if (nativeInfo != null && nativeInfo.length() >= 50) {
         NativeCrashHandler.getInstance().modifyAttachmentState(CrashConstants2.AttachmentState.b.ordinal());
      }

      CrashBeanProcessor.fillCrashInfo(detail);
      this.g.saveBean(detail);
      detail.H = ib_2.b();
      return detail;
   }

   /**
    * Fills the basic fields on the given bean, or on a new one when it is null. A negative time A
    * is replaced by the time captured by h(), or by the current time when h() has not run since
    * the last a(). Returns null only when an exception was caught.
    */
   public CrashDetailBean a(String mainThreadTrace, CrashDetailBean bean) {
      try {
         if (bean == null) {
            bean = new CrashDetailBean();
         }

         if (bean.A < 0L) {
            long startTime = this.q;
            if (startTime != -1L) {
               bean.A = startTime;
            } else {
               bean.A = System.currentTimeMillis();
            }
         }

         bean.c = 3;
         bean.w = StringDecoder._se_v1("").intern();
         bean.z = TextUtils.isEmpty(mainThreadTrace) ? StringDecoder._se_v1("").intern() : mainThreadTrace;
         UserInfoManager config = this.d;
         bean.J = config.pidProcessName;
         bean.l = config.appVersion;
         List stateLogs = ActivityLifecycle.LifecycleRegistry.INSTANCE.getLifecycleInfo();
         bean.p = stateLogs;
         // Lifecycle history is marked as an attachment only when it is non-empty.
         if (stateLogs != null && !stateLogs.isEmpty()) {
            NativeCrashHandler.getInstance().modifyAttachmentState(CrashConstants2.AttachmentState.c.ordinal());
         }

         return bean;
      } catch (Throwable error) {
         BuglyLog.logError(error);
         return null;
      }
   }

   /**
    * Formats watchdog samples into text, with each entry showing its d() and c() values and its
    * distance in ms from baseTime. The direction word follows the sign: an entry at 1,500 with a
    * base of 2,000 gives an offset of -500, so the first word and 500 are written. Null or empty
    * input returns a fixed string.
    */
   public final String a(List<ug> logs, long baseTime) {
      if (logs != null && !logs.isEmpty()) {
         StringBuilder builder = new StringBuilder(4096);
         builder.append(StringDecoder._se_v1("").intern());

         for (int index = 0; index < logs.size(); index++) {
            ug entry = logs.get(index);
            builder.append(StringDecoder._se_v1("").intern());
            builder.append(entry.d());
            String lineEnd = StringDecoder._se_v1("").intern();
            builder.append(lineEnd);
            long offset = entry.b() - baseTime;
            String direction = offset <= 0L ? StringDecoder._se_v1("").intern()
                  : StringDecoder._se_v1("").intern();
            builder.append(StringDecoder._se_v1("").intern());
            builder.append(direction);
            builder.append(StringDecoder._se_v1("").intern());
            builder.append(Math.abs(offset));
            builder.append(StringDecoder._se_v1("").intern());
            builder.append(entry.c());
            builder.append(lineEnd);
            // Stops once twice the length reaches 101,376, that is from 50,688 characters; the
            // entry that crosses the limit is kept and later entries are dropped.
            if (builder.length() * 2 >= 101376) {
               break;
            }
         }

         return builder.append(StringDecoder._se_v1("").intern()).toString();
      }

      return StringDecoder._se_v1("").intern();
   }

   /**
    * Logs the time and forwards to a(String, long) with the arguments in path-first order.
    */
   public final void a(long timestamp, String path) {
      Object[] args = new Object[]{timestamp};
      BuglyLog.info(StringDecoder._se_v1("").intern(), args);
      this.a(path, timestamp);
   }

   /**
    * A strategy change only produces a log entry here, and the bean is not read.
    */
   public synchronized void a(StrategyBean bean) {
      Object[] args = new Object[0];
      BuglyLog.error(StringDecoder._se_v1("").intern(), args);
   }

   /**
    * Completes one record with the system's error state and hands it to the report manager; a null
    * error leaves a fixed short message and an empty long message.
    */
   public final void a(CrashDetailBean detail, ActivityManager.ProcessErrorStateInfo error) {
      if (detail == null) {
         Object[] args = new Object[0];
         BuglyLog.warn(StringDecoder._se_v1("").intern(), args);
         return;
      }

      detail.x = error == null ? StringDecoder._se_v1("").intern() : error.shortMsg;
      String longMsg;
      if (error == null) {
         longMsg = "";
      } else {
         longMsg = error.longMsg;
      }

      // The long message goes into the e0 map created by b(detail), and it counts as an attachment
      // from 50 characters up.
      detail.e0.put(StringDecoder._se_v1("").intern(), longMsg);
      if (longMsg != null && longMsg.length() >= 50) {
         NativeCrashHandler.getInstance().modifyAttachmentState(CrashConstants2.AttachmentState.h.ordinal());
      }

      if (detail.b >= 0L) {
         Object[] args = new Object[0];
         BuglyLog.debug(StringDecoder._se_v1("").intern(), args);
      } else {
         Object[] args = new Object[0];
         BuglyLog.error(StringDecoder._se_v1("").intern(), args);
      }

      // Uploads with a 3000 ms argument only when the default handling returns false; the flag
      // passed to that handling is true unless memory is low. notifyHandleEnd runs in both cases.
      if (!this.g.handleCrashWithDefaultType(detail, !AppStateUtil.isMemoryLow(this.b))) {
         this.g.uploadBean(detail, 3000L, true);
      }

      this.g.notifyHandleEnd(detail);
   }

   /**
    * Moves a trace into directory i under a name built from triggerTime, appends watchdog samples,
    * and publishes the result in G and F for a(CrashDetailBean). A blank or missing source only
    * produces a log entry.
    */
   public final void a(String src, long triggerTime) {
      Object[] args = new Object[]{src};
      BuglyLog.info(StringDecoder._se_v1("").intern(), args);
      if (!TextUtils.isEmpty(src) && new File(src).exists()) {
         File target = new File(this.i, new StringBuilder(StringDecoder._se_v1("").intern())
               .append(triggerTime).append(StringDecoder._se_v1("").intern()).toString());
         String message = StringDecoder._se_v1("").intern();
         Object[] noArgs = new Object[0];
         LogState state = LogState.DEBUG;
         BuglyLog.logWithState(state, message, noArgs);
         // Sources with one path prefix are parsed and rewritten for the current process by
         // a(String, String, String); any other source is renamed, which moves it away from its
         // old place.
         if (src.startsWith(StringDecoder._se_v1("").intern())) {
            Object[] resultArgs = new Object[1];
            boolean written = this.a(src, target.getAbsolutePath(), ProcessUtils.getProcessName(android.os.Process.myPid()));
            String resultMessage = StringDecoder._se_v1("").intern();
            resultArgs[0] = written;
            BuglyLog.logWithState(LogState.INFO, resultMessage, resultArgs);
         } else {
            Object[] resultArgs = new Object[1];
            boolean renamed = new File(src).renameTo(target);
            String resultMessage = StringDecoder._se_v1("").intern();
            resultArgs[0] = renamed;
            BuglyLog.logWithState(LogState.INFO, resultMessage, resultArgs);
         }

         List<ug> stacks;
         // Samples are read under lock h because j() and m() replace the watchdog.
         synchronized (this.h) {
            AnrWatchdog monitorThread = this.watchdog;
            if (monitorThread != null) {
               stacks = monitorThread.samples();
            } else {
               stacks = null;
            }
         }

         // Samples are appended only when a watchdog exists, and their offsets are relative to
         // triggerTime.
         if (stacks != null) {
            String logText = this.a(stacks, triggerTime);
            BuglyLog.logWithState(state, StringDecoder._se_v1("").intern());
            f7.a(target, logText, 2147483647L, true);
         }

         // G is written before F, and readers require both to be set.
         G = triggerTime;
         F = target.getAbsolutePath();
         return;
      }

      String message = StringDecoder._se_v1("").intern();
      Object[] noArgs = new Object[0];
      BuglyLog.logWithState(LogState.DEBUG, message, noArgs);
   }

   /**
    * Changes the enable switch only when the value differs, and logs the new value.
    */
   public final synchronized void a(boolean enabled) {
      if (this.k != enabled) {
         Object[] args = new Object[]{enabled};
         BuglyLog.debug(StringDecoder._se_v1("").intern(), args);
         this.k = enabled;
      }
   }

   /**
    * Clears the snapshot taken by h(), so the next record falls back to fresh values; it always
    * returns true.
    */
   public boolean a() {
      this.q = -1L;
      this.p = "";
      this.o = "";
      return true;
   }

   /**
    * Duplicate filter that returns true, keeping the old n, when timestamp is within 10,000 ms
    * either side of the last accepted one. With n = 100,000, a timestamp of 105,000 is rejected,
    * while 111,000 is accepted and becomes the new n.
    */
   public final boolean a(long timestamp) {
      if (Math.abs(timestamp - this.n) < 10000L) {
         Object[] args = new Object[]{10000};
         BuglyLog.error(StringDecoder._se_v1("").intern(), args);
         return true;
      }

      this.n = timestamp;
      return false;
   }

   /**
    * Parses the trace for processName and writes compact text to destPath: the entry under the
    * main key comes first, then every other entry with at least three values, each written as
    * value 2, value 0 and value 1. Returns the write result, or false with a warning when nothing
    * was parsed.
    */
   public boolean a(String tracePath, String destPath, String processName) {
      jh.c_2 record = jh.a(processName, tracePath, true);
      if (record != null) {
         Map entries = record.d;
         if (entries != null && !entries.isEmpty()) {
            StringBuilder builder = new StringBuilder(1024);
            Map mainEntries = record.d;
            String mainKey = StringDecoder._se_v1("").intern();
            String[] mainValues = (String[]) mainEntries.get(mainKey);
            String lineEnd = StringDecoder._se_v1("").intern();
            String afterFirst = StringDecoder._se_v1("").intern();
            String afterThird = StringDecoder._se_v1("").intern();
            if (mainValues != null && mainValues.length >= 3) {
               builder.append(StringDecoder._se_v1("").intern());
               builder.append(mainValues[2]);
               builder.append(afterThird);
               builder.append(mainValues[0]);
               builder.append(afterFirst);
               builder.append(mainValues[1]);
               builder.append(lineEnd);
            }

            // Skips the main key because it was already written, and skips entries too short to
            // supply indexes 0 to 2.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) record.d).entrySet()) {
               if (((String) entry.getKey()).equals(mainKey) || entry.getValue() == null
                     || ((String[]) entry.getValue()).length < 3) {
                  continue;
               }

               builder.append(StringDecoder._se_v1("").intern());
               builder.append((String) entry.getKey());
               builder.append(StringDecoder._se_v1("").intern());
               builder.append(((String[]) entry.getValue())[2]);
               builder.append(afterThird);
               builder.append(((String[]) entry.getValue())[0]);
               builder.append(afterFirst);
               builder.append(((String[]) entry.getValue())[1]);
               builder.append(lineEnd);
            }

            return f7.a(destPath, builder.toString(), builder.length() * 2);
         }
      }

      Object[] args = new Object[]{processName};
      BuglyLog.warn(StringDecoder._se_v1("").intern(), args);
      return false;
   }

   public synchronized String b() {
      return this.i;
   }

   /**
    * Copies device, memory, user and configuration data onto the record; an exception stops the
    * filling at that point and is only logged, so later fields stay unset.
    */
   public void b(CrashDetailBean detail) {
      try {
         detail.L = AppStateUtil.getMemInfoSum();
         detail.M = AppStateUtil.getDataAvailableSize();
         detail.N = AppStateUtil.getExternalCacheAvailableSize();
         detail.O = this.d.getTotalMemory();
         detail.P = this.d.getRomSize();
         detail.Q = this.d.getSdSize();
         detail.R = AppStateUtil.getProcessMemory(this.b);
         detail.S = AppStateUtil.getKernelValue();
         detail.T = AppStateUtil.getUsedJavaHeap();
         detail.U = AppStateUtil.getMaxJavaHeap();
         detail.V = AppStateUtil.getTotalJavaHeap();
         UserInfoManager config = this.d;
         detail.k = config.abiType;
         detail.m = config.packageKey;
         detail.n = config.getOrCreateDeviceIdentifier();
         detail.h = config.dbCreated;
         detail.o = config.getDeviceTokenValue();
         detail.v = this.d.getChannel();
         detail.j = this.d.getDeviceId();
         detail.i = this.d.getUserId();
         // Replaces e0 with a new map, which discards anything stored in e0 before this call.
         detail.e0 = new HashMap<>();
         String stack = detail.z;
         int separatorIndex;
         if (stack != null) {
            separatorIndex = stack.indexOf(StringDecoder._se_v1("").intern());
         } else {
            separatorIndex = -1;
         }

         // y takes the text before the first separator; a separator at index 0, or none at all,
         // yields a fixed fallback because the index must be above zero.
         detail.y = separatorIndex > 0 ? detail.z.substring(0, separatorIndex) : StringDecoder._se_v1("").intern();
         String crashStack = detail.z;
         if (crashStack != null) {
            // Digest of the stack bytes in the platform default charset.
            detail.D = CommonUtils.digestHex(crashStack.getBytes());
         }

         detail.K = StringDecoder._se_v1("").intern();
         detail.W = this.d.getBuildNumber();
         detail.q = this.d.getPluginsCopy();
         detail.r = this.d.getAllPlugins();
         detail.a0 = config.sessionId;
         detail.b0 = config.startTime;
         detail.c0 = config.isAppForeground();
         detail.f0 = this.d.getMonitorState();
         detail.g0 = this.d.getState();
         detail.h0 = this.d.getExtrasCopy();
         detail.i0 = this.d.getBizDataCopy();
         detail.m0 = ConfigManager2.getInstance().getPrimaryConfig();
         detail.n0 = ConfigManager2.getInstance().getSecondaryConfig();
      } catch (Throwable error) {
         if (!BuglyLog.logWarning(error)) {
            error.printStackTrace();
         }
      }
   }

   /**
    * Starts watching with k() when the argument is true and otherwise stops with n().
    */
   public synchronized void b(boolean shouldStart) {
      if (shouldStart) {
         this.k();
      } else {
         this.n();
      }
   }

   /**
    * Handles one claimed event from start to finish: it pauses the watchdog's checks, builds the
    * record, waits for the system error state and reports the record. The finally block always
    * clears G, F and the processing flag so the next event can be claimed.
    */
   public final void c(CrashDetailBean detail) {
      try {
         synchronized (this.h) {
            if (this.watchdog != null) {
               BuglyLog.info(StringDecoder._se_v1("").intern());
               this.watchdog.pauseChecks();
            }
         }

         CrashDetailBean processed = this.a(detail);
         NativeCrashHandler.getInstance().saveAdditionalAttachmentPaths(StringDecoder._se_v1("").intern());
         NativeCrashHandler.getInstance().getNativeProcessInfo(StringDecoder._se_v1("").intern());
         NativeCrashHandler.getInstance().modifyProcessingState(CrashConstants2.ProcessingState.h.ordinal(), false);
         ActivityManager.ProcessErrorStateInfo error;
         // When the app is in the foreground and the device-identifier check fails, this waits up
         // to 21,000 ms for an error state; otherwise it passes a zero wait.
         if (this.d.isAppForeground() && !ProcessErrorChecker.hasDeviceIdentifier(this.b)) {
            error = ProcessErrorChecker.waitForProcessError(this.c, 21000L);
         } else {
            error = ProcessErrorChecker.waitForProcessError(this.c, 0L);
         }

         // Without an error state, the event is dropped unless strict checking is on.
         if (error == null && !ProcessErrorChecker.strictCheck) {
            BuglyLog.info("");
            return;
         }

         this.a(processed, error);
         synchronized (this.h) {
            if (this.watchdog != null) {
               BuglyLog.info(StringDecoder._se_v1("").intern());
               this.watchdog.resumeChecks(true);
            }
         }
      } catch (Throwable error) {
         BuglyLog.logError(error);
      } finally {
         // These resets run in finally, so a failed or dropped event still releases the flag and
         // clears the published trace.
         F = null;
         G = -1L;
         this.d(false);
      }
   }

   /**
    * Sets the enable switch, then starts or stops watching to match: watching is wanted only when
    * the switch is on and, if a strategy manager exists, its strategy allows it. Nothing happens
    * when the wanted state already equals the current one.
    */
   public void c(boolean require) {
      this.a(require);
      boolean shouldStart = this.f();
      StrategyManager strategy = StrategyManager.peekInstance();
      if (strategy != null) {
         shouldStart = shouldStart && strategy.getStrategy().d;
      }

      if (shouldStart != this.d()) {
         Object[] args = new Object[]{shouldStart};
         BuglyLog.debug(StringDecoder._se_v1("").intern(), args);
         this.b(shouldStart);
      }
   }

   /**
    * True only for an existing regular file longer than 50 bytes; null or empty paths give false.
    */
   public final boolean c(String path) {
      if (path != null && !path.isEmpty()) {
         File file = new File(path);
         if (file.exists() && file.isFile() && file.length() > 50L) {
            return true;
         }
      }

      return false;
   }

   /**
    * Entry point for traces found by the l() observer. It claims the flag, takes the event time
    * from the trace header or else the current time, drops duplicates, copies the trace and
    * handles it through c(CrashDetailBean). When the flag is already held, the call does nothing.
    */
   public final void d(String filePath) {
      boolean started = this.d(true);
      try {
         if (started) {
            BuglyLog.info(StringDecoder._se_v1("").intern());
            jh.c_2 header = jh.a(filePath, false);
            long timestamp;
            if (header != null) {
               timestamp = header.c;
            } else {
               timestamp = -1L;
            }

            if (timestamp == -1L) {
               String message = StringDecoder._se_v1("").intern();
               Object[] args = new Object[0];
               BuglyLog.logWithState(LogState.WARN, message, args);
               timestamp = System.currentTimeMillis();
            }

            // A duplicate releases the flag here because c(CrashDetailBean), which normally
            // releases it, is not reached.
            if (!this.a(timestamp)) {
               NativeCrashHandler.getInstance().recordProcessingState(StringDecoder._se_v1("").intern(),
                     CrashConstants2.ProcessingState.b.ordinal());
               this.a(timestamp, filePath);
               // g() builds the record from G and F, which the previous call publishes when the
               // file exists.
               CrashDetailBean dumpBean = this.g();
               this.g.saveBean(dumpBean);
               NativeCrashHandler.getInstance().modifyProcessingState(CrashConstants2.ProcessingState.c.ordinal(), true);
               this.c(dumpBean);
            } else {
               this.d(false);
            }
         }
      } catch (Throwable error) {
         // Any failure releases the flag so later events are not blocked.
         this.d(false);
         if (!BuglyLog.logWarning(error)) {
            error.printStackTrace();
         }

         Object[] args = new Object[]{error.getClass().toString()};
         BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), args);
      }
   }

   public synchronized boolean d() {
      return this.j != null;
   }

   /**
    * Claims the processing flag when given true and releases it when given false; returns true
    * only when the flag actually flipped, so d(true) fails while another event holds it.
    */
   public final boolean d(boolean isStart) {
      Object[] args = new Object[2];
      boolean changed = this.a.compareAndSet(!isStart, isStart);
      args[0] = isStart;
      args[1] = changed;
      BuglyLog.info(StringDecoder._se_v1("").intern(), args);
      return changed;
   }

   public synchronized void e(String dir) {
      this.i = dir;
   }

   public boolean e() {
      return this.a.get();
   }

   public synchronized boolean f() {
      return this.k;
   }

   /**
    * Builds a bare record from the published G and F, which are -1 and null when nothing has been
    * published.
    */
   public CrashDetailBean g() {
      CrashDetailBean dumpBean = new CrashDetailBean();
      dumpBean.A = G;
      dumpBean.E = F;
      return dumpBean;
   }

   /**
    * Takes a snapshot near an event: the time goes into q, the sample log into o when enabled, and
    * the main-thread stack into p, all later read by a(CrashDetailBean). Errors are logged and the
    * method still returns true.
    */
   public boolean h() {
      try {
         BuglyLog.debug(StringDecoder._se_v1("").intern());
         this.q = System.currentTimeMillis();
         if (t_2.a().c()) {
            this.o = this.a(t_2.a().b(), he_2.b());
            BuglyLog.info(StringDecoder._se_v1("").intern());
         }

         this.p = CommonUtils.getThreadStackString(Looper.getMainLooper().getThread());
      } catch (Throwable error) {
         BuglyLog.logError(error);
      }

      return true;
   }

   public final void i() {
      long retention = CrashManager.maxLogSize;
      // The threshold is now plus maxLogSize minus the start of today; for example now 1,000,000,
      // maxLogSize 500 and a day start of 900,000 give 100,500, which is passed with four prefix
      // and suffix pairs.
      long expireBefore = System.currentTimeMillis() + retention - CommonUtils.todayStartMillis();
      String dir = this.i;
      String firstPrefix = StringDecoder._se_v1("").intern();
      String suffix = StringDecoder._se_v1("").intern();
      f7.a(dir, firstPrefix, suffix, expireBefore);
      f7.a(this.i, StringDecoder._se_v1("").intern(), suffix, expireBefore);
      String lastPrefix = StringDecoder._se_v1("").intern();
      f7.a(this.i, lastPrefix, suffix, expireBefore);
      f7.a(this.i, lastPrefix, StringDecoder._se_v1("").intern(), expireBefore);
   }

   /**
    * Creates a new watchdog only when none exists or the old thread has died, so repeated calls
    * keep a single live thread. Its enabled flag follows isCrashEnabled, it starts watching only
    * when that is true, and each new thread name takes the next counter value.
    */
   public final void j() {
      String namePrefix = StringDecoder._se_v1("").intern();
      synchronized (this.h) {
         Thread current = this.watchdog;
         if (current == null || !current.isAlive()) {
            (this.watchdog = new AnrWatchdog()).setEnabled(this.d.isCrashEnabled());
            this.watchdog.setName(new StringBuilder(namePrefix).append(this.m++).toString());
            if (this.d.isCrashEnabled()) {
               this.watchdog.startWatching();
            }
         }
      }
   }

   /**
    * Starts the watchdog, then watches directory i for finished writes; it does nothing when
    * already watching or when the directory is blank. After watching starts, it posts the cleanup
    * i() to the executor. If startWatching throws, j is cleared so d() reports that nothing is
    * being watched.
    */
   public final synchronized void k() {
      if (this.d()) {
         Object[] args = new Object[0];
         BuglyLog.error(StringDecoder._se_v1("").intern(), args);
         return;
      }

      if (TextUtils.isEmpty(this.i)) {
         return;
      }

      this.j();
      // 8 = FileObserver.CLOSE_WRITE
      FileObserver observer = this.j = new FileObserver(this.i, 8) {
         @Override
         public void onEvent(int event, String name) {
            if (name == null) {
               return;
            }

            Object[] args = new Object[]{u_2.d(u_2.this), name};
            BuglyLog.error(StringDecoder._se_v1("").intern(), args);
            if (!u_2.b(name)) {
               Object[] noArgs = new Object[0];
               BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), noArgs);
               return;
            }

            // Trace files are taken only while an event holds the processing flag, which q() or
            // d(String) sets.
            if (!u_2.this.e()) {
               Object[] noArgs = new Object[0];
               BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), noArgs);
               return;
            }

            // The event time is parsed from the file name between a prefix and a suffix.
            long timestamp = f7.a(name, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            u_2.this.a(timestamp, u_2.this.i + StringDecoder._se_v1("").intern() + name);
         }
      };

      try {
         observer.startWatching();
         BuglyLog.debug(StringDecoder._se_v1("").intern(), this.i);
         this.e.post(new Runnable() {
            @Override
            public void run() {
               u_2.b(u_2.this);
            }
         });
      } catch (Throwable error) {
         this.j = null;
         Object[] args = new Object[0];
         BuglyLog.error(StringDecoder._se_v1("").intern(), args);
         if (!BuglyLog.logThrowable(LogState.WARN, error)) {
            error.printStackTrace();
         }
      }
   }

   /**
    * Works like k() but watches a fixed path, does not start the watchdog and does not check
    * directory i; each accepted event posts d(String) with the full path to the executor.
    */
   public synchronized void l() {
      if (this.d()) {
         Object[] args = new Object[0];
         BuglyLog.error(StringDecoder._se_v1("").intern(), args);
         return;
      }

      // 8 = FileObserver.CLOSE_WRITE
      FileObserver observer = this.j = new FileObserver(StringDecoder._se_v1("").intern(), 8) {
         @Override
         public void onEvent(int event, String name) {
            if (name == null) {
               return;
            }

            Object[] args = new Object[1];
            String path = StringDecoder._se_v1("").intern().concat(name);
            args[0] = path;
            BuglyLog.error(StringDecoder._se_v1("").intern(), args);
            // Paths that lack the marker text are only logged.
            if (!path.contains(StringDecoder._se_v1("").intern())) {
               Object[] pathArgs = new Object[]{path};
               BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern(), pathArgs);
               return;
            }

            u_2.a(u_2.this).post(new Runnable() {
               @Override
               public void run() {
                  u_2.a(u_2.this, path);
               }
            });
         }
      };

      try {
         observer.startWatching();
         BuglyLog.debug(StringDecoder._se_v1("").intern());
         this.e.post(new Runnable() {
            @Override
            public void run() {
               u_2.b(u_2.this);
            }
         });
      } catch (Throwable error) {
         this.j = null;
         Object[] args = new Object[0];
         BuglyLog.error(StringDecoder._se_v1("").intern(), args);
         if (!BuglyLog.logThrowable(LogState.WARN, error)) {
            error.printStackTrace();
         }
      }
   }

   /**
    * Stops and drops the watchdog under lock h, so a later j() creates a fresh one.
    */
   public final void m() {
      synchronized (this.h) {
         AnrWatchdog monitorThread = this.watchdog;
         if (monitorThread != null) {
            monitorThread.stopWatching();
            this.watchdog = null;
         }
      }
   }

   /**
    * Stops both the watchdog and the observer, and only logs when nothing is being watched; if
    * stopWatching throws, j stays set.
    */
   public final synchronized void n() {
      if (!this.d()) {
         Object[] args = new Object[0];
         BuglyLog.error(StringDecoder._se_v1("").intern(), args);
         return;
      }

      this.m();
      Object[] args = new Object[0];
      BuglyLog.debug(StringDecoder._se_v1("").intern(), args);

      try {
         this.j.stopWatching();
         this.j = null;
         String message = StringDecoder._se_v1("").intern();
         Object[] noArgs = new Object[0];
         BuglyLog.logWithState(LogState.WARN, message, noArgs);
      } catch (Throwable error) {
         String message = StringDecoder._se_v1("").intern();
         Object[] noArgs = new Object[0];
         LogState state = LogState.WARN;
         BuglyLog.logWithState(state, message, noArgs);
         if (!BuglyLog.logThrowable(state, error)) {
            error.printStackTrace();
         }
      }
   }

   /**
    * Stops only the observer and leaves the watchdog untouched, unlike n().
    */
   public synchronized void o() {
      if (!this.d()) {
         Object[] args = new Object[0];
         BuglyLog.error(StringDecoder._se_v1("").intern(), args);
         return;
      }

      try {
         this.j.stopWatching();
         this.j = null;
         BuglyLog.error(StringDecoder._se_v1("").intern());
      } catch (Throwable error) {
         Object[] args = new Object[0];
         BuglyLog.error(StringDecoder._se_v1("").intern(), args);
         if (!BuglyLog.logThrowable(LogState.WARN, error)) {
            error.printStackTrace();
         }
      }
   }

   /**
    * Waits in 30 rounds of 5,000 ms, up to 150 s in total, logging round numbers 1 to 30; an
    * exception ends the loop early.
    */
   public void p() {
      for (int attempt = 0; attempt < 30; ++attempt) {
         try {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), Integer.valueOf(attempt + 1));
            CommonUtils.sleepQuietly(5000L);
         } catch (Throwable error) {
            if (!BuglyLog.logWarning(error)) {
               error.printStackTrace();
            }
            break;
         }
      }
   }

   /**
    * Starts handling without a trace file. It refuses when an event is already being handled, when
    * the process error check declines or when the time is a duplicate; otherwise it claims the
    * flag and posts the work. Returns whether the flag was claimed.
    */
   public boolean q() {
      if (this.e()) {
         Object[] args = new Object[0];
         BuglyLog.info(StringDecoder._se_v1("").intern(), args);
         return false;
      }

      if (!ProcessErrorChecker.shouldCheckProcessError(this.c)) {
         Object[] args = new Object[0];
         BuglyLog.info(StringDecoder._se_v1("").intern(), args);
         return false;
      }

      // A duplicate returns before the flag is claimed, so there is nothing to release.
      if (this.a(System.currentTimeMillis())) {
         return false;
      }

      boolean started = this.d(true);
      if (started) {
         NativeCrashHandler nativeHandler = NativeCrashHandler.getInstance();
         int state = CrashConstants2.ProcessingState.b.ordinal();
         nativeHandler.recordProcessingState(StringDecoder._se_v1("").intern(), state);
         TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
               // In the foreground the signal is resent before handling; in the background it is
               // resent after c(CrashDetailBean) returns.
               if (u_2.c(u_2.this).isAppForeground()) {
                  Object[] args = new Object[0];
                  BuglyLog.info(StringDecoder._se_v1("").intern(), args);
                  NativeCrashHandler.getInstance().resendSigquit();
                  u_2.this.c((CrashDetailBean) null);
                  Object[] doneArgs = new Object[0];
                  BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), doneArgs);
                  return;
               }

               Object[] args = new Object[0];
               BuglyLog.info(StringDecoder._se_v1("").intern(), args);
               u_2.this.c((CrashDetailBean) null);
               Object[] doneArgs = new Object[0];
               BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), doneArgs);
               NativeCrashHandler.getInstance().resendSigquit();
            }
         });
      }

      return started;
   }
}
