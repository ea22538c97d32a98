/*
 * Installs itself as the process-wide default uncaught-exception handler. It turns each uncaught
 * throwable, or a caught one passed to handleException, into a CrashDetailBean that is stored
 * through the reporter and may be uploaded, then hands a crash on to the handler it replaced or
 * ends the process. enable and disable swap the default handler, and onStrategyChanged calls them
 * when the strategy flag changes. uncaughtException takes the shared LOCK before calling
 * handleException, which calls buildCrashDetail to chain fillBasicInfo, fillSystemInfo,
 * fillResourceInfo and fillExtraInfo. For an out-of-memory crash a heap dump may run, and
 * handleException waits for it through a CountDownLatch before forwarding.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.ConfigCenter;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.HprofFileIUtil;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class UncaughtCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Upper bound for registerCount; once that many installs are counted, enable returns without
     * changing anything.
     */
    public static final int MAX_NESTING = 10;
    /**
     * Static and shared by all instances: uncaughtException holds it for the whole handling, and
     * isRepeatedThread guards lastThreadName with it.
     */
    public static final Object LOCK = new Object();
    /**
     * Name of the previous crashing thread seen by isRepeatedThread; static, so it is shared by
     * every instance.
     */
    public static String lastThreadName = null;
    public final CrashReportManager reporter;
    public final StrategyManager strategyManager;
    public final UserInfoManager dataProvider;
    public final Context context;
    /**
     * Incremented by each install done in enable and decremented by disable when it restores the
     * previous handler.
     */
    public int registerCount;
    /**
     * Default handler found by enable, or set through setOriginalHandler; crashes are forwarded to
     * it when isNotRecursive allows, and disable reinstalls it.
     */
    public Thread.UncaughtExceptionHandler originalHandler;
    /**
     * Set in enable only when the previous default handler's class name equals one fixed decoded
     * name; used as the second forwarding target and for crashes from a repeated thread.
     */
    public Thread.UncaughtExceptionHandler chainedHandler;
    /**
     * When false, handleException drops caught exceptions and forwards crashes without building a
     * report; onStrategyChanged compares the strategy flag against it.
     */
    public boolean enabled = false;

    public UncaughtCrashHandler(Context context, CrashReportManager reporter, StrategyManager strategyManager, UserInfoManager dataProvider) {
        this.context = context;
        this.strategyManager = strategyManager;
        this.dataProvider = dataProvider;
        this.reporter = reporter;
    }

    /**
     * Returns an empty string for a null message, and a negative maxChars turns truncation off.
     * Otherwise a longer message keeps its first maxChars characters and gets a marker with the
     * limit appended, e.g. a 1500-character message with limit 1000 keeps 1000 characters plus the
     * marker.
     */
    public static String truncateMessage(Throwable e, int maxChars) {
        String message = e.getMessage();
        if (message == null)
            return "";
        return (maxChars >= 0 && message.length() > maxChars) ? (message.substring(0, maxChars) + (StringDecoder.decode("").intern()) + maxChars + (StringDecoder.decode("").intern())) : message;
    }

    /**
     * Appends each frame followed by a separator. The length is checked before a frame is added,
     * so the text can pass maxLength by one frame before the limit marker is appended and the loop
     * stops; zero or less means no limit. Returns null only for a null throwable, and an error
     * while reading frames is logged and the partial text returned.
     */
    public static String stackTraceToString(Throwable e, int maxLength) {
        if (e == null)
            return null;
        StringBuilder errorStackBuilder = new StringBuilder();
        try {
            StackTraceElement[] elements = e.getStackTrace();
            if (elements != null) {
                for (StackTraceElement el : elements) {
                    if (maxLength > 0 && errorStackBuilder.length() >= maxLength) {
                        errorStackBuilder = errorStackBuilder.append((StringDecoder.decode("").intern()) + maxLength + (StringDecoder.decode("").intern()));
                        break;
                    }
                    errorStackBuilder.append(el.toString());
                    errorStackBuilder.append((StringDecoder.decode("")).intern());
                }
            }
        } catch (Throwable e2) {
            BuglyLog.warn((StringDecoder.decode("")).intern(), new Object[]{e2.toString()});
        }
        return errorStackBuilder.toString();
    }

    /**
     * Builds the report in stages and records a processing state in CrashConstants2 between them.
     * The bean is saved through the reporter twice, after the basic fields and again after all
     * fields are filled. A null throwable records a state and returns null. crashLatch is always
     * handed to dumpOomAndCountDown, which counts it down either inline or later on a posted task.
     */
    public CrashDetailBean buildCrashDetail(Thread thread, Throwable throwable, boolean isCrash, String extraInfo, byte[] extraData, CountDownLatch crashLatch) {
        if (throwable == null) {
            BuglyLog.error((StringDecoder.decode("")).intern(), new Object[0]);
            CrashConstants2.getInstance().updateProcessingState(CrashConstants2.ProcessingState.c.ordinal(), true, isCrash);
            return null;
        }
        CrashDetailBean crashDetailBean = new CrashDetailBean();
        // The returned stack text is what fillSystemInfo files under this thread's label.
        String baseInfo = fillBasicInfo(crashDetailBean, throwable, thread, isCrash);
        reporter.saveBean(crashDetailBean);
        CrashConstants2.getInstance().updateProcessingState(CrashConstants2.ProcessingState.d.ordinal(), true, isCrash);
        // Started before the remaining fields are filled; on the main thread the dump runs on a
        // posted task while this method continues.
        dumpOomAndCountDown(throwable, isCrash, crashLatch);
        fillSystemInfo(crashDetailBean, baseInfo);
        List<String> p = crashDetailBean.p;
        if (p != null && !p.isEmpty()) {
            CrashConstants2.getInstance().updateAttachmentState(CrashConstants2.AttachmentState.c.ordinal(), isCrash);
        }
        CrashConstants2.getInstance().updateProcessingState(CrashConstants2.ProcessingState.e.ordinal(), false, isCrash);
        fillResourceInfo(crashDetailBean, isCrash);
        CrashConstants2.getInstance().updateProcessingState(CrashConstants2.ProcessingState.f.ordinal(), false, isCrash);
        fillExtraInfo(crashDetailBean, isCrash, extraInfo, extraData);
        reporter.saveBean(crashDetailBean);
        CrashConstants2.getInstance().updateProcessingState(CrashConstants2.ProcessingState.g.ordinal(), true, isCrash);
        crashDetailBean.H = ib_2.b();

        // Logs the array's length, with null counted as 0.
        BuglyLog.debug((StringDecoder.decode("")).intern(),
                new Object[]{crashDetailBean.H != null ? crashDetailBean.H.length : 0});
        return crashDetailBean;
    }

    /**
     * Fills the time, kind, process and thread values and the exception details, and returns the
     * stack text for the thread map. With no cause, the thrown exception's type, message cut to
     * 1000 characters, top frame and stack are used, and that stack is returned. With a cause
     * chain, the innermost cause supplies type, message and top frame, the combined text covers
     * both outer and root exceptions, and only the root's stack is returned.
     */
    public final String fillBasicInfo(CrashDetailBean bean, Throwable throwable, Thread thread, boolean isCrash) {
        bean.A = System.currentTimeMillis();
        // 0 for a crash, 2 for a caught exception.
        bean.c = isCrash ? 0 : 2;
        bean.J = dataProvider.pidProcessName;
        // Thread label: name and id with decoded text around the id, also used as the map key in
        // fillSystemInfo.
        bean.K = thread.getName() + (StringDecoder.decode("")).intern() + thread.getId() + (StringDecoder.decode("")).intern();
        String exceptionType = throwable.getClass().getName();
        String exceptionMessage = truncateMessage(throwable, 1000);
        BuglyLog.warn((StringDecoder.decode("")).intern(), new Object[]{throwable.getStackTrace().length, throwable.getCause() != null});
        String topStackLine = throwable.getStackTrace().length > 0 ? throwable.getStackTrace()[0].toString() : "";
        String detailMessage = "";
        Throwable rootCause = throwable;
        // Walks getCause to the end, e.g. A caused by B caused by C stops at C.
        while (rootCause != null && rootCause.getCause() != null) {
            rootCause = rootCause.getCause();
        }
        // rootCause starts at throwable and only moves to non-null causes, so this holds exactly
        // when throwable has no cause.
        if (rootCause == null || rootCause == throwable) {
            bean.w = exceptionType;
            // Adds a fixed decoded note to the message only for a crash while CrashManager reports
            // isAnrEnabled.
            if (CrashManager.getExistingInstance().isAnrEnabled() && isCrash) {
                BuglyLog.logWithState(LogState.ERROR, (StringDecoder.decode("")).intern(), new Object[0]);
                detailMessage = (StringDecoder.decode("")).intern();
            }
            bean.x = exceptionMessage + detailMessage;
            bean.y = topStackLine;
            return bean.z = stackTraceToString(throwable, CrashManager.maxLogBytes);
        } else {
            bean.w = rootCause.getClass().getName();
            bean.x = truncateMessage(rootCause, 1000);
            // With no frames on the root cause, the top-frame value is left unset.
            if (rootCause.getStackTrace().length > 0) {
                bean.y = rootCause.getStackTrace()[0].toString();
            }
            String delimiter1 = (StringDecoder.decode("")).intern();
            String delimiter2 = (StringDecoder.decode("")).intern();
            String primaryStack = stackTraceToString(throwable, CrashManager.maxLogBytes);
            String delimiter3 = (StringDecoder.decode("")).intern();
            String rootType = bean.w;
            String rootMessage = bean.x;
            detailMessage = stackTraceToString(rootCause, CrashManager.maxLogBytes);
            // Order is outer type, outer message, outer stack, then root type, root message, root
            // stack, with the decoded separators between them.
            bean.z = exceptionType + delimiter1 + exceptionMessage + delimiter2 + primaryStack + delimiter3 + rootType + delimiter1 + rootMessage + delimiter2 + detailMessage;
            return detailMessage;
        }
    }

    public synchronized Thread.UncaughtExceptionHandler getOriginalHandler() {
        return originalHandler;
    }

    /**
     * Acts only when the strategy flag differs from enabled, so a repeated identical strategy
     * neither re-installs nor removes the handler; a null strategy is ignored.
     */
    public synchronized void onStrategyChanged(StrategyBean strategyBean) {
        if (strategyBean != null && strategyBean.d != enabled) {
            BuglyLog.debug((StringDecoder.decode("")).intern(), new Object[]{strategyBean.d});
            if (strategyBean.d) {
                enable();
            } else {
                disable();
            }
        }
    }

    /**
     * Copies identity, version, plugin, lifecycle and app-state values from dataProvider and
     * ConfigManager2 onto the bean. It relies on fillBasicInfo having set the combined stack text,
     * since it digests that text and keys the new map with the thread label.
     */
    public final void fillSystemInfo(CrashDetailBean bean, String stackInfo) {
        bean.v = dataProvider.getChannel();
        bean.i = dataProvider.getUserId();
        bean.j = dataProvider.getDeviceId();
        bean.l = dataProvider.appVersion;
        bean.k = dataProvider.abiType;
        bean.m = dataProvider.packageKey;
        bean.n = dataProvider.getOrCreateDeviceIdentifier();
        bean.p = ActivityLifecycle.LifecycleRegistry.INSTANCE.getLifecycleInfo();
        bean.h = dataProvider.dbCreated;
        bean.o = dataProvider.getDeviceTokenValue();
        bean.W = dataProvider.getBuildNumber();
        bean.q = dataProvider.getPluginsCopy();
        bean.r = dataProvider.getAllPlugins();
        bean.b0 = dataProvider.startTime;
        bean.c0 = dataProvider.isAppForeground();
        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // it.
        bean.D = CommonUtils.digestHex(bean.z.getBytes());
        // A fresh map whose first entry is this thread; handleException later adds other threads'
        // stacks to it.
        bean.I = new HashMap<>();
        bean.I.put(bean.K, stackInfo);
        bean.m0 = ConfigManager2.getInstance().getPrimaryConfig();
        bean.n0 = ConfigManager2.getInstance().getSecondaryConfig();
    }

    /**
     * Records memory and storage figures from AppStateUtil, dataProvider and the Java runtime at
     * the time of the report.
     */
    public final void fillResourceInfo(CrashDetailBean bean, boolean isCrash) {
        bean.L = AppStateUtil.getMemInfoSum();
        bean.M = AppStateUtil.getDataAvailableSize();
        bean.N = AppStateUtil.getExternalCacheAvailableSize();
        bean.O = dataProvider.getTotalMemory();
        bean.P = dataProvider.getRomSize();
        bean.Q = dataProvider.getSdSize();
        // Process memory is read for every crash, and for a caught exception only when
        // getProcessId returns less than 31; otherwise 0 is stored.
        bean.R = (!(!isCrash && dataProvider.getProcessId() >= 31)) ? AppStateUtil.getProcessMemory(context) : 0L;
        bean.S = AppStateUtil.getKernelValue();
        bean.T = AppStateUtil.getUsedJavaHeap();
        bean.U = Runtime.getRuntime().maxMemory();
        bean.V = Runtime.getRuntime().totalMemory();
    }

    /**
     * extraInfo and extraData are attached only for caught exceptions and only when non-empty; the
     * map gets capacity 1 for its single entry. Any failure is logged and swallowed, leaving the
     * bean with whatever was filled before it.
     */
    public final void fillExtraInfo(CrashDetailBean bean, boolean isCrash, String extraInfo, byte[] extraData) {
        try {
            if (!isCrash) {
                boolean hasInfo = extraInfo != null && extraInfo.length() > 0;
                boolean hasData = extraData != null && extraData.length > 0;
                if (hasInfo) {
                    bean.d0 = new HashMap<>(1);
                    bean.d0.put((StringDecoder.decode("")).intern(), extraInfo);
                }
                if (hasData) {
                    bean.j0 = extraData;
                }
            }
            bean.f0 = dataProvider.getMonitorState();
            bean.g0 = dataProvider.getState();
            bean.h0 = dataProvider.getExtrasCopy();
            NativeCrashHandler nativeHandler = NativeCrashHandler.getInstance();
            if (nativeHandler != null) {
                String crashThreadLocalValue = nativeHandler.getCrashThreadLocalValue();
                if (!TextUtils.isEmpty(crashThreadLocalValue)) {
                    // Adds the native handler's crash-thread value under
                    // UserInfoManager.EMPTY_KEY, but only when that value is non-empty.
                    bean.h0.put(UserInfoManager.EMPTY_KEY, crashThreadLocalValue);
                }
            }
            bean.i0 = dataProvider.getBizDataCopy();
            CrashBeanProcessor.fillCrashInfo(bean);
        } catch (Throwable e) {
            BuglyLog.warn((StringDecoder.decode("")).intern(), new Object[]{e.toString()});
        }
    }

    /**
     * Kills the process by its own pid, then calls System.exit(1).
     */
    public void killProcess(Thread thread, Throwable throwable) {
        BuglyLog.warn((StringDecoder.decode("")).intern(), new Object[0]);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Shared path for uncaught crashes, where isCrash is true, and for caught exceptions. A crash
     * matched by shouldHandleCrash on a thread with a looper is kept alive by
     * handleLooperException. Otherwise the report is built when enabled and the strategy allows
     * it. Every caught-exception path returns before the forwarding at the end, while crashes
     * always reach it unless logging an error itself throws. isPartOfCrash is passed on to the
     * thread-stack collection.
     */
    public void handleException(Thread thread, Throwable throwable, boolean isCrash, String extraInfo, byte[] extraData, boolean isPartOfCrash) {
        // Log messages shared by the three forwarding blocks below.
        String infoLog1 = (StringDecoder.decode("")).intern();
        String infoLog2 = (StringDecoder.decode("")).intern();
        String infoLog3 = (StringDecoder.decode("")).intern();
        String infoLog4 = (StringDecoder.decode("")).intern();
        String infoLog5 = (StringDecoder.decode("")).intern();
        String infoLog6 = (StringDecoder.decode("")).intern();

        // Without a looper on this thread nothing can be kept running, so the crash returns
        // unreported and unforwarded; otherwise handleLooperException loops and does not return
        // normally.
        if (isCrash && shouldHandleCrash(throwable)) {
            BuglyLog.debug((StringDecoder.decode("")).intern(), new Object[0]);
            if (Looper.myLooper() == null) {
                BuglyLog.logWithState(LogState.INFO, (StringDecoder.decode("")).intern(), new Object[0]);
                return;
            }
            handleLooperException(thread, throwable);
        }

        if (isCrash) {
            BuglyLog.warn((StringDecoder.decode("")).intern(), new Object[]{thread.getName(), thread.getId()});
            // A crash from a thread named like the previous crashing thread goes straight to
            // chainedHandler when set, or the process is killed.
            if (isRepeatedThread(thread)) {
                BuglyLog.logWithState(LogState.INFO, (StringDecoder.decode("")).intern(), new Object[0]);
                if (chainedHandler != null) {
                    BuglyLog.logWithState(LogState.INFO, (StringDecoder.decode("")).intern());
                    chainedHandler.uncaughtException(thread, throwable);
                } else {
                    killProcess(thread, throwable);
                }
            }
        } else {
            BuglyLog.warn((StringDecoder.decode("")).intern(), new Object[0]);
        }

        // Set once a full report of a crash has been stored
        boolean reported = false;
        try {
            // Disabled: caught exceptions stop here, while crashes skip reporting and fall through
            // to forwarding with reported still false.
            if (!enabled) {
                BuglyLog.info((StringDecoder.decode("")).intern());
                if (!isCrash) {
                    return;
                }
            } else {
                // A missing strategy is only logged; the condition below still lets reporting
                // proceed in that case.
                if (!strategyManager.hasStrategy()) {
                    BuglyLog.error((StringDecoder.decode("")).intern());
                }
                boolean strategyEnabled = strategyManager.getStrategy().d;
                String caughtTag = (StringDecoder.decode("")).intern();
                String crashTag = (StringDecoder.decode("")).intern();
                if (strategyEnabled || !strategyManager.hasStrategy()) {
                    CrashConstants2.getInstance().updateProcessingState(CrashConstants2.ProcessingState.b.ordinal(), isCrash, throwable);
                    // Counted down by dumpOomAndCountDown and awaited below, so a heap dump
                    // completes before the crash is forwarded.
                    CountDownLatch dumpLatch = new CountDownLatch(1);
                    CrashDetailBean bean = buildCrashDetail(thread, throwable, isCrash, extraInfo, extraData, dumpLatch);

                    if (bean == null) {
                        BuglyLog.warn((StringDecoder.decode("")).intern());
                        if (!isCrash) {
                            return;
                        }
                    } else {
                        try {
                            // Adds other threads' stacks; any failure in this block is logged and
                            // the upload step below still runs.
                            bean.I.putAll(CommonUtils.getThreadStacksOrEmpty(isPartOfCrash, CrashManager.maxLogBytes, true, false));
                            // The native log is read only for crashes off the main thread.
                            if (isCrash && Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                                bean.k0 = CommonUtils.readNativeLogFile(context, NativeCrashHandler.getInstance());
                            }
                            // The attachment state is recorded only when the native log has at
                            // least 50 characters.
                            if (bean.k0 != null && bean.k0.length() >= 50) {
                                CrashConstants2.getInstance().updateAttachmentState(CrashConstants2.AttachmentState.b.ordinal(), isCrash);
                            }
                            String tag = isCrash ? crashTag : caughtTag;
                            CrashReportManager.logCrashDetails(tag, CommonUtils.formatTime(System.currentTimeMillis()), dataProvider.pidProcessName, thread.getName(), CommonUtils.getStackTraceString(throwable), bean);
                            CrashConstants2.getInstance().updateProcessingState(CrashConstants2.ProcessingState.h.ordinal(), false, isCrash);
                            // This holds the root cause's class from fillBasicInfo, so an
                            // OutOfMemoryError at the bottom of a cause chain also matches.
                            if (bean.w.equals(OutOfMemoryError.class.getName())) {
                                NativeCrashHandler.getInstance().getNativeProcessInfo((StringDecoder.decode("")).intern());
                            }
                        } catch (Throwable e) {
                            BuglyLog.logError(e);
                        }

                        // Uploads, with 3000 as the time argument, only when the reporter did not
                        // handle the bean and this is not the main thread.
                        if (!reporter.handleCrashWithDefaultType(bean, isCrash) && Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                            reporter.uploadBean(bean, 3000L, isCrash);
                        }
                        if (!isCrash) return;
                        saveAttachmentPaths(throwable);
                        try {
                            // Waits for any heap dump; when the dump was posted from the main
                            // thread, this waits for that task to run.
                            dumpLatch.await();
                        } catch (Throwable e) {
                            BuglyLog.logError(e);
                        }
                        reporter.notifyHandleEnd(bean);
                        reported = true;
                    }
                } else {
                    // Strategy turned reporting off: only a log line without a bean is written.
                    BuglyLog.warn((StringDecoder.decode("")).intern());
                    CrashReportManager.logCrashDetails(isCrash ? crashTag : caughtTag, CommonUtils.currentTimeString(), dataProvider.pidProcessName, thread.getName(), CommonUtils.getStackTraceString(throwable), null);
                    if (!isCrash) return;
                }
            }
        } catch (Throwable caughtThrowable) {
            // If logging the failure itself throws, a crash is forwarded at once and that logging
            // error is rethrown.
            try {
                if (!BuglyLog.logWarning(caughtThrowable)) {
                    caughtThrowable.printStackTrace();
                }
            } catch (Throwable printError) {
                if (isCrash) {
                    if (originalHandler != null && isNotRecursive(originalHandler)) {
                        BuglyLog.warn(infoLog6);
                        originalHandler.uncaughtException(thread, throwable);
                        BuglyLog.logWithState(LogState.ERROR, infoLog5, new Object[0]);
                    } else if (chainedHandler != null) {
                        BuglyLog.warn(infoLog4);
                        chainedHandler.uncaughtException(thread, throwable);
                        BuglyLog.logWithState(LogState.ERROR, infoLog3, new Object[0]);
                    } else {
                        BuglyLog.logWithState(LogState.ERROR, infoLog2, new Object[0]);
                        killProcess(thread, throwable);
                        BuglyLog.logWithState(LogState.ERROR, infoLog1);
                    }
                }
                throw printError;
            }
            if (!isCrash) return;
        }

        // Hand the crash on to the previous handler, or end the process
        if (reported) {
            // Forwards to originalHandler unless isNotRecursive finds it already running on this
            // thread, then to chainedHandler, otherwise kills the process.
            if (originalHandler != null && isNotRecursive(originalHandler)) {
                BuglyLog.warn(infoLog6);
                originalHandler.uncaughtException(thread, throwable);
                BuglyLog.logWithState(LogState.ERROR, infoLog5, new Object[0]);
            } else if (chainedHandler != null) {
                BuglyLog.warn(infoLog4);
                chainedHandler.uncaughtException(thread, throwable);
                BuglyLog.logWithState(LogState.ERROR, infoLog3, new Object[0]);
            } else {
                BuglyLog.warn(infoLog2);
                killProcess(thread, throwable);
                BuglyLog.logWithState(LogState.ERROR, infoLog1, new Object[0]);
            }
            return;
        }

        // Same forwarding order for a crash that was not fully reported, logged at different
        // levels.
        if (originalHandler != null && isNotRecursive(originalHandler)) {
            BuglyLog.logWithState(LogState.ERROR, infoLog6, new Object[0]);
            originalHandler.uncaughtException(thread, throwable);
            BuglyLog.logWithState(LogState.ERROR, infoLog5);
        } else if (chainedHandler != null) {
            BuglyLog.logWithState(LogState.ERROR, infoLog4, new Object[0]);
            chainedHandler.uncaughtException(thread, throwable);
            BuglyLog.logWithState(LogState.ERROR, infoLog3);
        } else {
            BuglyLog.logWithState(LogState.ERROR, infoLog2, new Object[0]);
            killProcess(thread, throwable);
            BuglyLog.logWithState(LogState.ERROR, infoLog1);
        }
    }


    /**
     * Runs a heap dump only for a crash whose own class, not its cause, is OutOfMemoryError and
     * when the fetched config is an i3_2 whose g() returns true. On the main thread the dump and
     * countdown go to a task posted on TaskExecutor; elsewhere the dump runs inline. Every path
     * ends by counting the latch down, on that task when posted.
     */
    public final void dumpOomAndCountDown(Throwable throwable, boolean isCrash, CountDownLatch dumpLatch) {
        // Exact class-name comparison, so subclasses of OutOfMemoryError don't match.
        if (throwable.getClass().getName().equals(OutOfMemoryError.class.getName()) && isCrash) {
            ReportConfig3 config = ConfigCenter.ConfigCenterHolder.getInstance().getConfig((StringDecoder.decode("")).intern());
            if (config instanceof i3_2 && ((i3_2) config).g()) {
                if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {

                    TaskExecutor.getInstance().post(() -> {
                        HprofFileIUtil.dumpOOMHprof();
                        dumpLatch.countDown();
                    });
                    return;
                }
                HprofFileIUtil.dumpOOMHprof();
                dumpLatch.countDown();
                return;
            }
        }
        dumpLatch.countDown();
    }

    /**
     * Scans this thread's stack for a frame whose class is exactly the handler's class and whose
     * method name equals one decoded name. Finding one returns false, so forwarding does not
     * re-enter a handler that is already running; null counts as not recursive.
     */
    public final boolean isNotRecursive(Thread.UncaughtExceptionHandler handler) {
        if (handler == null)
            return true;
        String className = handler.getClass().getName();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : elements) {
            String currentClass = element.getClassName();
            String currentMethod = element.getMethodName();
            if (className.equals(currentClass) && (StringDecoder.decode("")).intern().equals(currentMethod)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares by name, not identity, so different threads sharing a name count as repeated. A
     * non-match records the new name and returns false, so the first crash of any thread is never
     * treated as repeated.
     */
    public final boolean isRepeatedThread(Thread thread) {
        synchronized (LOCK) {
            if (lastThreadName != null && thread.getName().equals(lastThreadName)) {
                return true;
            }
            lastThreadName = thread.getName();
            return false;
        }
    }

    /**
     * True only when the fetched config is an i3_2, its g() returns true and its a() accepts the
     * class name and stack text; any exception while checking yields false.
     */
    public final boolean shouldHandleCrash(Throwable throwable) {
        try {
            ReportConfig3 config = ConfigCenter.ConfigCenterHolder.getInstance().getConfig((StringDecoder.decode("")).intern());
            if (!(config instanceof i3_2))
                return false;
            i3_2 monitorConfig = (i3_2) config;
            if (!monitorConfig.g())
                return false;
            if (monitorConfig.a(throwable.getClass().getName(), stackTraceToString(throwable, CrashManager.maxLogBytes))) {
                BuglyLog.debug((StringDecoder.decode("")).intern(), throwable.getClass().getName());
                return true;
            }
        } catch (Throwable e) {
            BuglyLog.warn((StringDecoder.decode("")).intern(), new Object[]{e.toString()});
        }
        return false;
    }

    /**
     * Installs this handler unless one of the same class name is already the default; unlike
     * enable, it leaves originalHandler, registerCount and enabled untouched.
     */
    public synchronized void register() {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (currentHandler != null && currentHandler.getClass().getName().equals(getClass().getName())) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public synchronized void setOriginalHandler(Thread.UncaughtExceptionHandler handler) {
        originalHandler = handler;
    }

    public final void handleLooperException(Thread thread, Throwable throwable) {
        // Keeps the current looper running after a crash that is to be kept alive
        while (true) {
            try {
                BuglyLog.debug((StringDecoder.decode("")).intern(), throwable.getClass().getName());
                // Runs this thread's message queue; a throwable escaping it lands in the catch and
                // the loop starts again.
                Looper.loop();
            } catch (Throwable t) {
                // A throwable that isn't also to be kept alive is reported and forwarded as a
                // crash through handleException; matching ones only restart the loop.
                if (!shouldHandleCrash(t)) {
                    BuglyLog.debug((StringDecoder.decode("")).intern(), new Object[]{t.getClass().getName()});
                    handleException(thread, t, true, null, null, dataProvider.canReport());
                }
            }
        }
    }

    public final void saveAttachmentPaths(Throwable throwable) {
        // Asks the native handler to save extra attachment paths, passing one fixed decoded
        // argument.
        NativeCrashHandler.getInstance().saveAdditionalAttachmentPaths((StringDecoder.decode("")).intern());
    }

    /**
     * Refuses once registerCount reaches MAX_NESTING, leaving enabled unchanged. If a handler of
     * this class name is already the default, it sets enabled and returns without counting.
     * Otherwise the current default becomes originalHandler, and also chainedHandler when its
     * class matches one decoded name, before this handler is installed and counted.
     */
    public synchronized void enable() {
        if (registerCount >= MAX_NESTING) {
            BuglyLog.debug((StringDecoder.decode("")).intern(), new Object[]{MAX_NESTING});
            return;
        }
        enabled = true;
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (currentHandler != null) {
            if (getClass().getName().equals(currentHandler.getClass().getName())) return;

            String handlerClass = currentHandler.getClass().getName();
            if ((StringDecoder.decode("")).intern().equals(handlerClass)) {
                BuglyLog.debug((StringDecoder.decode("")).intern(), new Object[]{currentHandler.toString()});
                chainedHandler = currentHandler;
            } else {
                BuglyLog.debug((StringDecoder.decode("")).intern(), new Object[]{currentHandler.toString()});
            }
            originalHandler = currentHandler;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        registerCount++;
        BuglyLog.debug((StringDecoder.decode("")).intern(), new Object[]{toString()});
    }

    /**
     * Always clears enabled, but restores originalHandler and decrements registerCount only while
     * a handler of this class name is still the default; a handler installed on top of it stays.
     */
    public synchronized void disable() {
        enabled = false;
        BuglyLog.debug((StringDecoder.decode("")).intern(), new Object[0]);
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (currentHandler != null && getClass().getName().equals(currentHandler.getClass().getName())) {
            BuglyLog.logWithState(LogState.INFO, (StringDecoder.decode("")).intern(), new Object[]{toString()});

            Thread.setDefaultUncaughtExceptionHandler(originalHandler);
            registerCount--;
        }
    }


    /**
     * Holding the static LOCK handles crashes from several threads one at a time, and
     * isRepeatedThread re-enters the same monitor on this thread, which Java allows.
     * dataProvider.canReport() is passed as the isPartOfCrash flag.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        synchronized (LOCK) {
            handleException(thread, throwable, true, null, null, dataProvider.canReport());
        }
    }
}
