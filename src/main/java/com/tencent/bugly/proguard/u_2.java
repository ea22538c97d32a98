package com.tencent.bugly.proguard;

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

public class u_2 {
   public static final String A = "";
   public static final String B = "";
   public static final int C = 10000;
   public static final int D = 100;
   public static u_2 E;
   public static volatile String F;
   public static volatile long G = -1L;
   public static final int r = 101376;
   public static final String s = "";
   public static final String t = "";
   public static final String u = "";
   public static final String v_2 = "";
   public static final String w = "";
   public static final String x = "";
   public static final int y = 10000;
   public static final long z = 21000L;
   public FileObserver j;
   public dh l;
   public int m;
   public final AtomicBoolean a = new AtomicBoolean(false);
   public final Object h = new Object();
   public boolean k = true;
   public long n = 0L;
   public String o = "";
   public String p = "";
   public long q = -1L;
   public final Context b;
   public final ActivityManager c;
   public String i;
   public final n2_2 d;
   public final m0 e;
   public final wg f;
   public final m3_2 g;

   public u_2(Context context, wg strategyMgr, n2_2 config, m0 taskExecutor, h4_2 cacheDb, m3_2 reporter, c2_2.a_2 requester) {
      this.b = ji.a(context);
      this.c = (ActivityManager) this.b.getSystemService(StringDecoder._se_v1("").intern());
      if (ji.c(NativeCrashHandler.getDumpFilePath())) {
         this.i = context.getDir(StringDecoder._se_v1("").intern(), 0).getAbsolutePath();
      } else {
         this.i = NativeCrashHandler.getDumpFilePath();
      }

      this.d = config;
      this.e = taskExecutor;
      this.f = strategyMgr;
      this.g = reporter;

      try {
         cf_2 configInfo = com.tencent.rmonitor.base.config.e_2.n().a(StringDecoder._se_v1("").intern());
         if (configInfo instanceof o2_2) {
            v.c = ((o2_2) configInfo).f();
         }
      } catch (Throwable ignored) {
      }
   }

   public static m0 a(u_2 monitor) {
      return monitor.e;
   }

   public static u_2 a(Context context, wg strategyMgr, n2_2 config, m0 taskExecutor, h4_2 cacheDb, m3_2 reporter, c2_2.a_2 requester) {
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

   public static boolean b(String name) {
      return name.startsWith(StringDecoder._se_v1("").intern())
            && name.endsWith(StringDecoder._se_v1("").intern());
   }

   public static n2_2 c(u_2 monitor) {
      return monitor.d;
   }

   public static synchronized u_2 c() {
      return E;
   }

   public static String d(u_2 monitor) {
      return monitor.i;
   }

   public final CrashDetailBean a(CrashDetailBean bean) {
      NativeCrashHandler.getInstance().modifyProcessingState(xe_2.c_2.d.ordinal(), false);
      String mainThreadTrace = this.p;
      if (TextUtils.isEmpty(mainThreadTrace)) {
         mainThreadTrace = ji.a(Looper.getMainLooper().getThread());
      }

      NativeCrashHandler.getInstance().modifyProcessingState(xe_2.c_2.e.ordinal(), false, mainThreadTrace.length() > 0);
      CrashDetailBean detail = this.a(mainThreadTrace, bean);
      if (detail == null) {
         Object[] args = new Object[0];
         a5_2.b(StringDecoder._se_v1("").intern(), args);
         return null;
      }

      p7_2 sampler = p7_2.d_2.a;
      long crashTime = detail.A;
      JSONObject report = sampler.a(crashTime - 60000L, crashTime);
      if (report != null) {
         detail.q0 = report.toString();
      }

      this.g.i(detail);
      NativeCrashHandler.getInstance().modifyProcessingState(xe_2.c_2.f.ordinal(), true);
      this.b(detail);
      this.g.i(detail);

      try {
         if (t_2.a().c()) {
            String attachment = this.o;
            if (TextUtils.isEmpty(attachment)) {
               attachment = new rb_2(t_2.a().b(), he_2.b()).a();
            }

            a5_2.a(StringDecoder._se_v1("").intern());
            File dir = new File(e4_2.c().a(this.b, StringDecoder._se_v1("").intern(), n2_2.I0) + File.separator);
            if (!dir.exists()) {
               dir.mkdirs();
            }

            File traceFile = new File(dir, StringDecoder._se_v1("").intern());
            if (!traceFile.exists()) {
               traceFile.createNewFile();
            }

            f7.a(traceFile, attachment, 2147483647L, false);
            if (!TextUtils.isEmpty(attachment)) {
               NativeCrashHandler.getInstance().modifyAttachmentState(xe_2.b_2.f.ordinal());
            }
         }
      } catch (Throwable error) {
         a5_2.a(error);
      }

      NativeCrashHandler.getInstance().modifyProcessingState(xe_2.c_2.g.ordinal(), false);

      // wait up to 10 s for the file observer to move the dump file
      int waited = 0;
      while (waited < 10000) {
         if (G == -1L || F == null) {
            ji.c(100L);
            waited += 100;
            continue;
         }

         detail.A = G;
         detail.E = F;
         this.g.i(detail);
         if (this.c(F)) {
            NativeCrashHandler.getInstance().modifyAttachmentState(xe_2.b_2.i.ordinal());
         }
         break;
      }

      this.g.i(detail);
      String logTime = ji.a();
      String crashProcess = detail.J;
      String crashStack = detail.z;
      m3_2.a(StringDecoder._se_v1("").intern(), logTime, crashProcess,
            StringDecoder._se_v1("").intern(), crashStack, detail);
      detail.I = ji.a(this.d.L(), n3_2.B, false, true);
      String nativeInfo = ji.a(this.b, NativeCrashHandler.getInstance());
      detail.k0 = nativeInfo;
      if (nativeInfo != null && nativeInfo.length() >= 50) {
         NativeCrashHandler.getInstance().modifyAttachmentState(xe_2.b_2.b.ordinal());
      }

      l5_2.b(detail);
      this.g.i(detail);
      detail.H = ib_2.b();
      return detail;
   }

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
         n2_2 config = this.d;
         bean.J = config.f;
         bean.l = config.F;
         List stateLogs = qc.d_2.b.j();
         bean.p = stateLogs;
         if (stateLogs != null && !stateLogs.isEmpty()) {
            NativeCrashHandler.getInstance().modifyAttachmentState(xe_2.b_2.c.ordinal());
         }

         return bean;
      } catch (Throwable error) {
         a5_2.a(error);
         return null;
      }
   }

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
            if (builder.length() * 2 >= 101376) {
               break;
            }
         }

         return builder.append(StringDecoder._se_v1("").intern()).toString();
      }

      return StringDecoder._se_v1("").intern();
   }

   public final void a(long timestamp, String path) {
      Object[] args = new Object[]{timestamp};
      a5_2.a(StringDecoder._se_v1("").intern(), args);
      this.a(path, timestamp);
   }

   public synchronized void a(StrategyBean bean) {
      Object[] args = new Object[0];
      a5_2.f(StringDecoder._se_v1("").intern(), args);
   }

   public final void a(CrashDetailBean detail, ActivityManager.ProcessErrorStateInfo error) {
      if (detail == null) {
         Object[] args = new Object[0];
         a5_2.b(StringDecoder._se_v1("").intern(), args);
         return;
      }

      detail.x = error == null ? StringDecoder._se_v1("").intern() : error.shortMsg;
      String longMsg;
      if (error == null) {
         longMsg = "";
      } else {
         longMsg = error.longMsg;
      }

      detail.e0.put(StringDecoder._se_v1("").intern(), longMsg);
      if (longMsg != null && longMsg.length() >= 50) {
         NativeCrashHandler.getInstance().modifyAttachmentState(xe_2.b_2.h.ordinal());
      }

      if (detail.b >= 0L) {
         Object[] args = new Object[0];
         a5_2.d(StringDecoder._se_v1("").intern(), args);
      } else {
         Object[] args = new Object[0];
         a5_2.f(StringDecoder._se_v1("").intern(), args);
      }

      if (!this.g.a(detail, !r4_2.f(this.b))) {
         this.g.a(detail, 3000L, true);
      }

      this.g.g(detail);
   }

   public final void a(String src, long triggerTime) {
      Object[] args = new Object[]{src};
      a5_2.a(StringDecoder._se_v1("").intern(), args);
      if (!TextUtils.isEmpty(src) && new File(src).exists()) {
         File target = new File(this.i, new StringBuilder(StringDecoder._se_v1("").intern())
               .append(triggerTime).append(StringDecoder._se_v1("").intern()).toString());
         String message = StringDecoder._se_v1("").intern();
         Object[] noArgs = new Object[0];
         LogState state = LogState.DEBUG;
         a5_2.a(state, message, noArgs);
         if (src.startsWith(StringDecoder._se_v1("").intern())) {
            Object[] resultArgs = new Object[1];
            boolean written = this.a(src, target.getAbsolutePath(), x_2.a(android.os.Process.myPid()));
            String resultMessage = StringDecoder._se_v1("").intern();
            resultArgs[0] = written;
            a5_2.a(LogState.INFO, resultMessage, resultArgs);
         } else {
            Object[] resultArgs = new Object[1];
            boolean renamed = new File(src).renameTo(target);
            String resultMessage = StringDecoder._se_v1("").intern();
            resultArgs[0] = renamed;
            a5_2.a(LogState.INFO, resultMessage, resultArgs);
         }

         List<ug> stacks;
         synchronized (this.h) {
            dh monitorThread = this.l;
            if (monitorThread != null) {
               stacks = monitorThread.b();
            } else {
               stacks = null;
            }
         }

         if (stacks != null) {
            String logText = this.a(stacks, triggerTime);
            a5_2.a(state, StringDecoder._se_v1("").intern());
            f7.a(target, logText, 2147483647L, true);
         }

         G = triggerTime;
         F = target.getAbsolutePath();
         return;
      }

      String message = StringDecoder._se_v1("").intern();
      Object[] noArgs = new Object[0];
      a5_2.a(LogState.DEBUG, message, noArgs);
   }

   public final synchronized void a(boolean enabled) {
      if (this.k != enabled) {
         Object[] args = new Object[]{enabled};
         a5_2.d(StringDecoder._se_v1("").intern(), args);
         this.k = enabled;
      }
   }

   public boolean a() {
      this.q = -1L;
      this.p = "";
      this.o = "";
      return true;
   }

   public final boolean a(long timestamp) {
      if (Math.abs(timestamp - this.n) < 10000L) {
         Object[] args = new Object[]{10000};
         a5_2.f(StringDecoder._se_v1("").intern(), args);
         return true;
      }

      this.n = timestamp;
      return false;
   }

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
      a5_2.b(StringDecoder._se_v1("").intern(), args);
      return false;
   }

   public synchronized String b() {
      return this.i;
   }

   public void b(CrashDetailBean detail) {
      try {
         detail.L = r4_2.i();
         detail.M = r4_2.k();
         detail.N = r4_2.e();
         detail.O = this.d.C();
         detail.P = this.d.D();
         detail.Q = this.d.E();
         detail.R = r4_2.b(this.b);
         detail.S = r4_2.o();
         detail.T = r4_2.f();
         detail.U = r4_2.h();
         detail.V = r4_2.g();
         n2_2 config = this.d;
         detail.k = config.k;
         detail.m = config.g0;
         detail.n = config.d();
         detail.h = config.i0;
         detail.o = config.j();
         detail.v = this.d.F();
         detail.j = this.d.o();
         detail.i = this.d.n();
         detail.e0 = new HashMap<>();
         String stack = detail.z;
         int separatorIndex;
         if (stack != null) {
            separatorIndex = stack.indexOf(StringDecoder._se_v1("").intern());
         } else {
            separatorIndex = -1;
         }

         detail.y = separatorIndex > 0 ? detail.z.substring(0, separatorIndex) : StringDecoder._se_v1("").intern();
         String crashStack = detail.z;
         if (crashStack != null) {
            detail.D = ji.c(crashStack.getBytes());
         }

         detail.K = StringDecoder._se_v1("").intern();
         detail.W = this.d.x();
         detail.q = this.d.v();
         detail.r = this.d.u();
         detail.a0 = config.P;
         detail.b0 = config.c;
         detail.c0 = config.K();
         detail.f0 = this.d.H();
         detail.g0 = this.d.A();
         detail.h0 = this.d.i();
         detail.i0 = this.d.h();
         detail.m0 = z7_2.c().a();
         detail.n0 = z7_2.c().b();
      } catch (Throwable error) {
         if (!a5_2.b(error)) {
            error.printStackTrace();
         }
      }
   }

   public synchronized void b(boolean shouldStart) {
      if (shouldStart) {
         this.k();
      } else {
         this.n();
      }
   }

   public final void c(CrashDetailBean detail) {
      try {
         synchronized (this.h) {
            if (this.l != null) {
               a5_2.a(StringDecoder._se_v1("").intern());
               this.l.a();
            }
         }

         CrashDetailBean processed = this.a(detail);
         NativeCrashHandler.getInstance().saveAdditionalAttachmentPaths(StringDecoder._se_v1("").intern());
         NativeCrashHandler.getInstance().getNativeProcessInfo(StringDecoder._se_v1("").intern());
         NativeCrashHandler.getInstance().modifyProcessingState(xe_2.c_2.h.ordinal(), false);
         ActivityManager.ProcessErrorStateInfo error;
         if (this.d.K() && !v.a(this.b)) {
            error = v.a(this.c, 21000L);
         } else {
            error = v.a(this.c, 0L);
         }

         if (error == null && !v.c) {
            a5_2.a("");
            return;
         }

         this.a(processed, error);
         synchronized (this.h) {
            if (this.l != null) {
               a5_2.a(StringDecoder._se_v1("").intern());
               this.l.b(true);
            }
         }
      } catch (Throwable error) {
         a5_2.a(error);
      } finally {
         F = null;
         G = -1L;
         this.d(false);
      }
   }

   public void c(boolean require) {
      this.a(require);
      boolean shouldStart = this.f();
      wg strategy = wg.b();
      if (strategy != null) {
         shouldStart = shouldStart && strategy.c().d;
      }

      if (shouldStart != this.d()) {
         Object[] args = new Object[]{shouldStart};
         a5_2.d(StringDecoder._se_v1("").intern(), args);
         this.b(shouldStart);
      }
   }

   public final boolean c(String path) {
      if (path != null && !path.isEmpty()) {
         File file = new File(path);
         if (file.exists() && file.isFile() && file.length() > 50L) {
            return true;
         }
      }

      return false;
   }

   public final void d(String filePath) {
      boolean started = this.d(true);
      try {
         if (started) {
            a5_2.a(StringDecoder._se_v1("").intern());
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
               a5_2.a(LogState.WARN, message, args);
               timestamp = System.currentTimeMillis();
            }

            if (!this.a(timestamp)) {
               NativeCrashHandler.getInstance().recordProcessingState(StringDecoder._se_v1("").intern(),
                     xe_2.c_2.b.ordinal());
               this.a(timestamp, filePath);
               CrashDetailBean dumpBean = this.g();
               this.g.i(dumpBean);
               NativeCrashHandler.getInstance().modifyProcessingState(xe_2.c_2.c.ordinal(), true);
               this.c(dumpBean);
            }
         }
      } catch (Throwable error) {
         if (!a5_2.b(error)) {
            error.printStackTrace();
         }

         Object[] args = new Object[]{error.getClass().toString()};
         a5_2.a(LogState.ERROR, StringDecoder._se_v1("").intern(), args);
      }
   }

   public synchronized boolean d() {
      return this.j != null;
   }

   public final boolean d(boolean isStart) {
      Object[] args = new Object[2];
      boolean changed = this.a.compareAndSet(!isStart, isStart);
      args[0] = isStart;
      args[1] = changed;
      a5_2.a(StringDecoder._se_v1("").intern(), args);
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

   public CrashDetailBean g() {
      CrashDetailBean dumpBean = new CrashDetailBean();
      dumpBean.A = G;
      dumpBean.E = F;
      return dumpBean;
   }

   public boolean h() {
      try {
         a5_2.d(StringDecoder._se_v1("").intern());
         this.q = System.currentTimeMillis();
         if (t_2.a().c()) {
            this.o = new rb_2(t_2.a().b(), he_2.b()).a();
            a5_2.a(StringDecoder._se_v1("").intern());
         }

         this.p = ji.a(Looper.getMainLooper().getThread());
      } catch (Throwable error) {
         a5_2.a(error);
      }

      return true;
   }

   public final void i() {
      long retention = n3_2.D;
      long expireBefore = System.currentTimeMillis() + retention - ji.b();
      String dir = this.i;
      String firstPrefix = StringDecoder._se_v1("").intern();
      String suffix = StringDecoder._se_v1("").intern();
      f7.a(dir, firstPrefix, suffix, expireBefore);
      f7.a(this.i, StringDecoder._se_v1("").intern(), suffix, expireBefore);
      String lastPrefix = StringDecoder._se_v1("").intern();
      f7.a(this.i, lastPrefix, suffix, expireBefore);
      f7.a(this.i, lastPrefix, StringDecoder._se_v1("").intern(), expireBefore);
   }

   public final void j() {
      String namePrefix = StringDecoder._se_v1("").intern();
      synchronized (this.h) {
         Thread current = this.l;
         if (current == null || !current.isAlive()) {
            (this.l = new dh()).a(this.d.N());
            this.l.setName(new StringBuilder(namePrefix).append(this.m++).toString());
            if (this.d.N()) {
               this.l.e();
            }
         }
      }
   }

   public final synchronized void k() {
      if (this.d()) {
         Object[] args = new Object[0];
         a5_2.f(StringDecoder._se_v1("").intern(), args);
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
            a5_2.f(StringDecoder._se_v1("").intern(), args);
            if (!u_2.b(name)) {
               Object[] noArgs = new Object[0];
               a5_2.a(LogState.DEBUG, StringDecoder._se_v1("").intern(), noArgs);
               return;
            }

            if (!u_2.this.e()) {
               Object[] noArgs = new Object[0];
               a5_2.a(LogState.DEBUG, StringDecoder._se_v1("").intern(), noArgs);
               return;
            }

            long timestamp = f7.a(name, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            u_2.this.a(timestamp, u_2.this.i + StringDecoder._se_v1("").intern() + name);
         }
      };

      try {
         observer.startWatching();
         a5_2.d(StringDecoder._se_v1("").intern(), this.i);
         this.e.a(new Runnable() {
            @Override
            public void run() {
               u_2.b(u_2.this);
            }
         });
      } catch (Throwable error) {
         this.j = null;
         Object[] args = new Object[0];
         a5_2.f(StringDecoder._se_v1("").intern(), args);
         if (!a5_2.a(LogState.WARN, error)) {
            error.printStackTrace();
         }
      }
   }

   public synchronized void l() {
      if (this.d()) {
         Object[] args = new Object[0];
         a5_2.f(StringDecoder._se_v1("").intern(), args);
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
            a5_2.f(StringDecoder._se_v1("").intern(), args);
            if (!path.contains(StringDecoder._se_v1("").intern())) {
               Object[] pathArgs = new Object[]{path};
               a5_2.a(LogState.WARN, StringDecoder._se_v1("").intern(), pathArgs);
               return;
            }

            u_2.a(u_2.this).a(new Runnable() {
               @Override
               public void run() {
                  u_2.a(u_2.this, path);
               }
            });
         }
      };

      try {
         observer.startWatching();
         a5_2.d(StringDecoder._se_v1("").intern());
         this.e.a(new Runnable() {
            @Override
            public void run() {
               u_2.b(u_2.this);
            }
         });
      } catch (Throwable error) {
         this.j = null;
         Object[] args = new Object[0];
         a5_2.f(StringDecoder._se_v1("").intern(), args);
         if (!a5_2.a(LogState.WARN, error)) {
            error.printStackTrace();
         }
      }
   }

   public final void m() {
      synchronized (this.h) {
         dh monitorThread = this.l;
         if (monitorThread != null) {
            monitorThread.f();
            this.l = null;
         }
      }
   }

   public final synchronized void n() {
      if (!this.d()) {
         Object[] args = new Object[0];
         a5_2.f(StringDecoder._se_v1("").intern(), args);
         return;
      }

      this.m();
      Object[] args = new Object[0];
      a5_2.d(StringDecoder._se_v1("").intern(), args);

      try {
         this.j.stopWatching();
         this.j = null;
         String message = StringDecoder._se_v1("").intern();
         Object[] noArgs = new Object[0];
         a5_2.a(LogState.WARN, message, noArgs);
      } catch (Throwable error) {
         String message = StringDecoder._se_v1("").intern();
         Object[] noArgs = new Object[0];
         LogState state = LogState.WARN;
         a5_2.a(state, message, noArgs);
         if (!a5_2.a(state, error)) {
            error.printStackTrace();
         }
      }
   }

   public synchronized void o() {
      if (!this.d()) {
         Object[] args = new Object[0];
         a5_2.f(StringDecoder._se_v1("").intern(), args);
         return;
      }

      try {
         this.j.stopWatching();
         this.j = null;
         a5_2.f(StringDecoder._se_v1("").intern());
      } catch (Throwable error) {
         Object[] args = new Object[0];
         a5_2.f(StringDecoder._se_v1("").intern(), args);
         if (!a5_2.a(LogState.WARN, error)) {
            error.printStackTrace();
         }
      }
   }

   public void p() {
      for (int attempt = 0; attempt < 30; ++attempt) {
         try {
            a5_2.d(StringDecoder._se_v1("").intern(), Integer.valueOf(attempt + 1));
            ji.c(5000L);
         } catch (Throwable error) {
            if (!a5_2.b(error)) {
               error.printStackTrace();
            }
            break;
         }
      }
   }

   public boolean q() {
      if (this.e()) {
         Object[] args = new Object[0];
         a5_2.a(StringDecoder._se_v1("").intern(), args);
         return false;
      }

      if (!v.b(this.c)) {
         Object[] args = new Object[0];
         a5_2.a(StringDecoder._se_v1("").intern(), args);
         return false;
      }

      if (this.a(System.currentTimeMillis())) {
         return false;
      }

      boolean started = this.d(true);
      if (started) {
         NativeCrashHandler nativeHandler = NativeCrashHandler.getInstance();
         int state = xe_2.c_2.b.ordinal();
         nativeHandler.recordProcessingState(StringDecoder._se_v1("").intern(), state);
         m0.c().a(new Runnable() {
            @Override
            public void run() {
               if (u_2.c(u_2.this).K()) {
                  Object[] args = new Object[0];
                  a5_2.a(StringDecoder._se_v1("").intern(), args);
                  NativeCrashHandler.getInstance().resendSigquit();
                  u_2.this.c((CrashDetailBean) null);
                  Object[] doneArgs = new Object[0];
                  a5_2.a(LogState.DEBUG, StringDecoder._se_v1("").intern(), doneArgs);
                  return;
               }

               Object[] args = new Object[0];
               a5_2.a(StringDecoder._se_v1("").intern(), args);
               u_2.this.c((CrashDetailBean) null);
               Object[] doneArgs = new Object[0];
               a5_2.a(LogState.DEBUG, StringDecoder._se_v1("").intern(), doneArgs);
               NativeCrashHandler.getInstance().resendSigquit();
            }
         });
      }

      return started;
   }
}
