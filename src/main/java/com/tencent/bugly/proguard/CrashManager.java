/*
 * Coordinates crash capture and reporting for one process through one lazily created instance,
 * which connects a shared crash store to the Java, native and ANR handlers. Public switches set
 * three flags in a shared CrashState (active for Java catching, pending for the native user-opened
 * setting, ready for ANR catching) and pass each change to the matching handler.
 * reRegisterHandlers later replays those flags. scheduleDelayedUpload holds a lock file while it
 * cleans record files, collects pending reports and hands them to processCrashList, which uploads
 * each report at once or defers young native and Java reports by fixed windows.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.bugly.crashreport.crash.jni.NativeExceptionHandler;
import com.tencent.rmonitor.base.config.ConfigCenter.ConfigCenterHolder;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrashManager {
    /**
     * Equals the literal 20 that processCrashList uses as its cap.
     */
    public static final long MAX_CRASH_RECORDS = 20L;
    public static int strategyVersion = 2;
    public static int maxLogSize = 61440;
    public static int maxRecordSize = 10240;
    public static int maxThreads = 50;
    public static final int DAY_MILLIS = 86400000;
    public static final int MAX_RECORD_AGE_MILLIS = 86400000;
    public static final int DEFAULT_WAIT_MILLIS = 3000;
    public static final int SECOND_MILLIS = 1000;
    public static final long MAX_RETRY_TIMES = 3L;
    public static final long DEFAULT_TIMEOUT_MS = 10000L;
    public static boolean reportEnabled;
    public static final String processName = "";
    public static boolean anrEnabledDefault = true;
    /**
     * Age window for native reports (type 3). Such a report younger than this when
     * processCrashList runs is uploaded after this many milliseconds instead of at once.
     */
    public static long nativeWindowMillis = 30000L;
    /**
     * Age window for reports of type 0 or 1, applied the same way as nativeWindowMillis.
     */
    public static long javaWindowMillis = 10000L;
    public static String crashDir;
    public static String nativeDir;
    public static String extraTag;
    public static int processType;
    public static int waitTimeoutMs = 5000;
    public static int maxLogBytes = 20480;
    public static long maxStorageBytes = 209715200L;
    public static long retentionMillis = 604800000L;
    public static String appId;
    public static boolean started;
    public static int dumpTimeoutMs = 3000;
    public static boolean nativeEnabled = true;
    public static long retryCount = 2L;
    /**
     * Set by the first getInstance call. getExistingInstance returns null until then.
     */
    public static CrashManager instance;
    public static boolean initialized;
    public final Context context;
    public final CrashReportManager crashStore;
    public final UncaughtCrashHandler javaCrashHandler;
    public final NativeCrashHandler nativeCrashHandler;
    public final StrategyManager configManager;
    /**
     * Holds the flags that the enable and disable methods write and reRegisterHandlers reads back.
     */
    public final CrashState state;
    public final TaskExecutor threadPool;
    public final u_2 anrMonitor;
    public ExtraDataListener callback;
    public CrashOptions.RequestSender reportListener;
    /**
     * Cached result of hasRecordsForProcess. While it is null, that method queries the database
     * again.
     */
    public Boolean hasCrashRecords;
    /**
     * Bit set read by the is...Enabled methods: 1 Java, 2 native, 4, 8 signal, 16 dump. The
     * constructor's 31 has all five bits set.
     */
    public int crashTypeMask;
    public boolean anrCatchingEnabled;

    /**
     * Builds the crash store before the handlers because the Java, native and ANR handlers all
     * receive it, and links the native handler into the user info manager only after it exists.
     * processType is written to the static field, so constructing again would change it for every
     * reader.
     */
    public CrashManager(int processType, Context context, TaskExecutor threadPool, boolean nativeFlag, CrashOptions.RequestSender reportListener, ExtraDataListener callback, String nativePath) {
        this.crashTypeMask = 31;
        this.anrCatchingEnabled = false;
        this.state = new CrashState();
        CrashManager.processType = processType;
        this.context = CommonUtils.getApplicationContextOrSelf(context);
        this.configManager = StrategyManager.peekInstance();
        this.threadPool = threadPool;
        this.reportListener = reportListener;
        this.callback = callback;
        zh settings = zh.d();
        h4_2 databaseHelper = h4_2.a();
        this.crashStore = new CrashReportManager(processType, this.context, settings, databaseHelper, this.configManager, reportListener, callback);
        UserInfoManager appConfig = UserInfoManager.getInstance(this.context);
        this.javaCrashHandler = new UncaughtCrashHandler(this.context, this.crashStore, this.configManager, appConfig);
        this.nativeCrashHandler = NativeCrashHandler.getInstance(this.context, appConfig, this.crashStore, this.configManager, threadPool, nativeFlag, nativePath);
        appConfig.nativeHandler = this.nativeCrashHandler;
        this.anrMonitor = u_2.a(this.context, this.configManager, appConfig, threadPool, databaseHelper, this.crashStore, reportListener);
    }

    /**
     * Synchronized on the class so two threads cannot both see null and build two managers. Only
     * the first call constructs an instance, and later calls ignore all their arguments.
     */
    public static synchronized CrashManager getInstance(int processType, Context context, boolean nativeFlag, CrashOptions.RequestSender reportListener, ExtraDataListener callback, String nativePath) {
        if (instance == null) {
            instance = new CrashManager(processType, context, TaskExecutor.getInstance(), nativeFlag, reportListener, callback, nativePath);
        }

        return instance;
    }

    public static synchronized CrashManager getExistingInstance() {
        return instance;
    }

    /**
     * state.pending keeps the setting so reRegisterHandlers can give it back to the native
     * handler.
     */
    public void markUserOpened() {
        this.state.pending = true;
        this.nativeCrashHandler.setUserOpened(true);
    }

    public void enableAnrTrace() {
        this.nativeCrashHandler.enableCatchAnrTrace();
    }

    public void disableAnrTrace() {
        this.nativeCrashHandler.disableCatchAnrTrace();
    }

    public synchronized void closeAnrMonitor() {
        this.anrMonitor.p();
    }

    public synchronized void triggerNativeCrash() {
        this.nativeCrashHandler.testNativeCrash();
    }

    /**
     * Maps stored records to beans and runs tag-based cleanup for each bean flagged
     * cleanupRequired. A null or empty result does nothing, and any failure is only logged as a
     * warning.
     */
    public final void reportPendingCrashes() {
        try {
            List records = this.crashStore.queryRecords();
            List<CrashDetailBean> beans = this.crashStore.queryBeansByRecords(records);
            if (beans != null && beans.size() > 0) {
                for (CrashDetailBean bean : beans) {
                    if (bean.cleanupRequired) {
                        CrashUploadManager.getInstance().cleanupByTag(this.context, bean.a0);
                    }
                }
            }
        } catch (Throwable t) {
            BuglyLog.logWarning(t);
        }

    }

    public void setCrashTypeMask(int mask) {
        this.crashTypeMask = mask;
    }

    public int getCrashType() {
        return this.crashTypeMask;
    }

    /**
     * Example: with mask 5 (bits 1 and 4), this and isJavaEnabled return true and isNativeEnabled
     * returns false.
     */
    public boolean isCrashFlag4Enabled() {
        return (this.crashTypeMask & 4) > 0;
    }

    public boolean isJavaEnabled() {
        return (this.crashTypeMask & 1) > 0;
    }

    public boolean isNativeEnabled() {
        return (this.crashTypeMask & 2) > 0;
    }

    public boolean isSignalCrashEnabled() {
        return (this.crashTypeMask & 8) > 0;
    }

    public boolean isDumpEnabled() {
        return (this.crashTypeMask & 16) > 0;
    }

    /**
     * Runs one upload round on the task executor after delayMillis. The lock file keeps concurrent
     * rounds apart, and the round performs its steps in a fixed order: cleanup, expiry purge, then
     * collection and dispatch of pending reports.
     */
    public void scheduleDelayedUpload(long delayMillis, final boolean checkRecord) {
        TaskExecutor.getInstance().execute(new Thread() {
            @Override
            public void run() {
                // Refreshes the config first so UserInfoManager.debugMode is current before this
                // round packs any report.
                CrashManager.this.refreshConfig();
                Context appContext = CrashManager.this.context;
                String lockName = StringDecoder._se_v1("").intern();
                // skip this round when the lock cannot be taken
                if (!CommonUtils.tryCreateLockFile(appContext, lockName, DEFAULT_TIMEOUT_MS)) {
                    Object[] args = new Object[0];
                    BuglyLog.debug(StringDecoder._se_v1("").intern(), args);
                } else {
                    if (checkRecord) {
                        // Only when the caller requests it does the native handler check for and
                        // save a recorded crash, before the stored reports are collected below.
                        CrashManager.this.nativeCrashHandler.checkSaveRecordCrash();
                    }

                    CrashManager.this.clearRecordFiles();
                    CrashManager.this.reportPendingCrashes();
                    CrashReportCache.getInstance().purgeExpired();
                    Object[] args = new Object[0];
                    BuglyLog.info(StringDecoder._se_v1("").intern(), args);
                    // Reads the reports after the cleanup steps above, so purged entries are not
                    // uploaded in this round.
                    List<CrashDetailBean> pending = CrashManager.this.crashStore.collectPendingReports();
                    if (pending != null && pending.size() > 0) {
                        Object[] countArgs = new Object[1];
                        countArgs[0] = pending.size();
                        BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), countArgs);
                        CrashManager.this.processCrashList(pending);
                    } else {
                        Object[] emptyArgs = new Object[0];
                        BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), emptyArgs);
                    }

                    // The lock is removed only on the branch that created it.
                    CommonUtils.deleteLockFile(CrashManager.this.context, lockName);
                }
            }
        }, delayMillis);
    }

    /**
     * Passes the same strategy to all three handlers so Java, native and ANR capture follow one
     * configuration.
     */
    public void applyStrategy(StrategyBean strategy) {
        this.javaCrashHandler.onStrategyChanged(strategy);
        this.nativeCrashHandler.onStrategyChanged(strategy);
        this.anrMonitor.a(strategy);
    }

    public void saveCrash(CrashDetailBean bean) {
        this.crashStore.saveBean(bean);
    }

    public synchronized void setCallback(ExtraDataListener callback) {
        if (this.crashStore != null) {
            this.crashStore.extraDataListener = callback;
        }

    }

    /**
     * Checks the central config synchronously, then does the capture on the log thread with no
     * delay, so the caller does not wait for the report to be built.
     */
    public void handleCrash(final Thread thread, final Throwable throwable, final boolean caught, final String extraMessage, final byte[] extraData, final boolean clearExtras, final boolean uploadNow) {
        ReportConfig3 config = ConfigCenterHolder.getInstance().getConfig(StringDecoder._se_v1("").intern());
        // Only an ErrorReportConfig that reports itself disabled stops handling. A null config or
        // one of another type lets the crash through.
        if (config != null && config instanceof ErrorReportConfig && !((ErrorReportConfig) config).isEnabled()) {
            BuglyLog.warn("");
        } else {
            ThreadManager.runInLogThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BuglyLog.debug(StringDecoder._se_v1("").intern(), Boolean.valueOf(caught));
                        // The caught argument is only logged above. handleException always
                        // receives false as its third argument.
                        CrashManager.this.javaCrashHandler.handleException(thread, throwable, false, extraMessage, extraData, uploadNow);
                        if (clearExtras) {
                            String message = StringDecoder._se_v1("").intern();
                            Object[] args = new Object[0];
                            BuglyLog.logWithState(LogState.INFO, message, args);
                            UserInfoManager.getInstance(CrashManager.this.context).clearExtras();
                        }
                    } catch (Throwable t) {
                        // Falls back to printing the stack trace when logError returns false. The
                        // original throwable's text is logged either way.
                        if (!BuglyLog.logError(t)) {
                            t.printStackTrace();
                        }

                        Object[] args = new Object[1];
                        args[0] = throwable.toString();
                        BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), args);
                    }

                }
            }, 0L);
        }
    }

    /**
     * Sets the three state flags in the order Java, native user-opened, ANR. pauseAllMonitors
     * clears them in the same order.
     */
    public synchronized void startMonitoring() {
        this.enableJavaCatching();
        this.markUserOpened();
        this.enableAnrCatching();
    }

    public synchronized void pauseAllMonitors() {
        this.disableJavaCatching();
        this.disableUserOpened();
        this.disableAnrCatching();
    }

    /**
     * Splits reports by type and age into three groups. Old reports and reports of other types are
     * uploaded now, and young native or Java reports are uploaded once after their window.
     */
    public final void processCrashList(List<CrashDetailBean> beans) {
        int size = beans.size();
        // only the 20 newest records are handled
        if ((long) size > 20L) {
            ArrayList<CrashDetailBean> newest = new ArrayList<>();
            Collections.sort(beans);

            // The list is in natural order after sorting, so indexes are taken from the end. With
            // 25 beans, i = 0 takes index 24 and i = 19 takes index 5.
            for (int i = 0; (long) i < 20L; ++i) {
                newest.add(beans.get(size - 1 - i));
            }

            beans = newest;
        }

        ArrayList<CrashDetailBean> immediateBeans = new ArrayList<>();
        ArrayList<CrashDetailBean> delayedNativeBeans = new ArrayList<>();
        ArrayList<CrashDetailBean> delayedJavaBeans = new ArrayList<>();
        long now = System.currentTimeMillis();

        for (CrashDetailBean bean : beans) {
            int type = bean.c;
            // Traced: a type 3 bean 12000 ms old is younger than the 30000 ms native window, so it
            // is deferred. A type 0 bean 12000 ms old is past the 10000 ms Java window, so it is
            // uploaded now. Any other type always goes to immediateBeans.
            if ((type != 3 || now - bean.A >= nativeWindowMillis) && (type != 0 && type != 1 || now - bean.A >= javaWindowMillis)) {
                immediateBeans.add(bean);
            } else {
                BuglyLog.debug(new StringBuilder(StringDecoder._se_v1("").intern()).append(bean.w).toString());
                // A bean that already has f set is not uploaded or scheduled in this pass, only
                // logged. This keeps one young report from being scheduled in several rounds.
                if (!bean.f) {
                    if (bean.c == 3) {
                        delayedNativeBeans.add(bean);
                    } else {
                        delayedJavaBeans.add(bean);
                    }

                    // Saves the flag with the bean so later rounds read it from storage.
                    bean.f = true;
                    this.saveCrash(bean);
                } else {
                    Object[] args = new Object[0];
                    BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), args);
                }
            }
        }

        StringBuilder summary = new StringBuilder(StringDecoder._se_v1("").intern());
        summary.append(immediateBeans.size());
        summary.append(StringDecoder._se_v1("").intern());
        summary.append(delayedJavaBeans.size());
        summary.append(StringDecoder._se_v1("").intern());
        summary.append(delayedNativeBeans.size());
        summary.append(StringDecoder._se_v1("").intern());
        BuglyLog.debug(summary.toString());
        // Sends the immediate group first. Each delayed group then gets its own single timer,
        // using its own window.
        this.saveCrashList(immediateBeans);
        this.uploadCrashListDelayed(delayedNativeBeans, nativeWindowMillis);
        this.uploadCrashListDelayed(delayedJavaBeans, javaWindowMillis);
    }

    /**
     * Uploads the list right away with zero delay. An empty list does nothing.
     */
    public final void saveCrashList(List<CrashDetailBean> beans) {
        if (!beans.isEmpty()) {
            this.crashStore.uploadBeans(beans, 0L, false, false, false);
            StringBuilder message = new StringBuilder(StringDecoder._se_v1("").intern());
            message.append(beans.size());
            BuglyLog.debug(message.toString());
        }

    }

    /**
     * Schedules one task that uploads the whole list after delayMillis. An empty list schedules
     * nothing.
     */
    public final void uploadCrashListDelayed(final List<CrashDetailBean> beans, long delayMillis) {
        if (!beans.isEmpty()) {
            StringBuilder message = new StringBuilder(StringDecoder._se_v1("").intern());
            message.append(delayMillis);
            BuglyLog.debug(message.toString());
            TaskExecutor.getInstance().execute(new Thread() {
                @Override
                public void run() {
                    CrashManager.this.crashStore.uploadBeans(beans, 0L, false, false, false);
                    StringBuilder done = new StringBuilder(StringDecoder._se_v1("").intern());
                    done.append(beans.size());
                    BuglyLog.debug(done.toString());
                }
            }, delayMillis);
        }

    }

    public void setAnrEnabled(boolean enabled) {
        this.anrCatchingEnabled = enabled;
    }

    public boolean isAnrCatchingEnabled() {
        return this.anrCatchingEnabled;
    }

    public synchronized void triggerNativeCrashTest(boolean first, boolean second, boolean third) {
        this.nativeCrashHandler.testNativeCrash(first, second, third);
    }

    public byte[] buildCrashReportBytes(Context context) {
        List<CrashDetailBean> pending = this.crashStore.collectPendingReports();
        return this.crashStore.packReports(pending, true);
    }

    public void clearEmptyNativeFiles() {
        // Runs only in the process whose name equals the package name.
        if (UserInfoManager.peekInstance().pidProcessName.equals(ProcessUtils.getPackageName(this.context))) {
            this.nativeCrashHandler.removeEmptyNativeRecordFiles();
        }

    }

    public NativeExceptionHandler getNativeExceptionHandler() {
        return this.nativeCrashHandler.getNativeExceptionHandler();
    }

    public final void clearRecordFiles() {
        CrashUploadManager.getInstance().init(this.context);
        CrashUploadManager.getInstance().cleanDirectories(this.context);
        CrashUploadManager.getInstance().clearDataDirectory(this.context);
    }

    /**
     * Returns true whenever the query yields any record, even if none matches the current process.
     * The cache becomes TRUE only when a record's c equals the current process name, and FALSE
     * only when the query is null or empty. Otherwise the next call queries again.
     */
    public boolean hasRecordsForProcess() {
        if (this.hasCrashRecords != null) {
            return this.hasCrashRecords;
        } else {
            String currentProcess = UserInfoManager.peekInstance().pidProcessName;
            List<eb_2> records = h4_2.a().a(1);
            ArrayList<eb_2> matched = new ArrayList<>();
            if (records != null && records.size() > 0) {
                for (eb_2 record : records) {
                    if (currentProcess.equals(record.c)) {
                        this.hasCrashRecords = Boolean.TRUE;
                        matched.add(record);
                    }
                }

                // Matched records go to the helper instance read while holding the h4_2 class
                // lock, and only when at least one record matched.
                if (matched.size() > 0) {
                    h4_2 helper;
                    synchronized (h4_2.class) {
                        helper = h4_2.a;
                    }
                    helper.a(matched);
                }

                return true;
            } else {
                this.hasCrashRecords = Boolean.FALSE;
                return false;
            }
        }
    }

    /**
     * Sets state.ready before touching the handlers, so a concurrent reRegisterHandlers already
     * sees ANR catching as requested.
     */
    public void enableAnrCatching() {
        this.state.ready = true;
        // On the main thread SIGQUIT is unblocked right away. From any other thread the unblock is
        // posted to the main looper, but the ANR monitor is switched on immediately in both cases.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            NativeCrashHandler.getInstance().unBlockSigquit(true);
            this.anrMonitor.c(true);
        } else {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    NativeCrashHandler.getInstance().unBlockSigquit(true);
                }
            });
            this.anrMonitor.c(true);
        }

    }

    /**
     * Always posts the SIGQUIT change to the main looper, even when already on the main thread.
     * The ANR monitor is switched off at once.
     */
    public void disableAnrCatching() {
        this.state.ready = false;
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                NativeCrashHandler.getInstance().unBlockSigquit(false);
            }
        });
        this.anrMonitor.c(false);
    }

    public boolean isAnrEnabled() {
        return this.anrMonitor.e();
    }

    public u_2 getAnrHandler() {
        return this.anrMonitor;
    }

    public void disableJavaCatching() {
        this.state.active = false;
        this.javaCrashHandler.disable();
    }

    public void enableJavaCatching() {
        this.state.active = true;
        this.javaCrashHandler.enable();
    }

    public void disableUserOpened() {
        this.state.pending = false;
        this.nativeCrashHandler.setUserOpened(false);
    }

    /**
     * Returns 0 when no pending list is returned.
     */
    public int getCrashCount() {
        List<CrashDetailBean> pending = this.crashStore.collectPendingReports();
        return pending == null ? 0 : pending.size();
    }

    /**
     * Reads the central config and copies its JSON-report switch into UserInfoManager.debugMode.
     * Errors are logged and never rethrown.
     */
    public void refreshConfig() {
        String prefix = StringDecoder._se_v1("").intern();

        try {
            ReportConfig3 config = ConfigCenterHolder.getInstance().getConfig(StringDecoder._se_v1("").intern());
            // A null config or one of another type leaves debugMode unchanged.
            if (config instanceof SwitchConfigItem) {
                UserInfoManager.debugMode = ((SwitchConfigItem) config).getReportWithJson();
                StringBuilder message = new StringBuilder(prefix);
                message.append(UserInfoManager.debugMode);
                BuglyLog.info(message.toString());
            }
        } catch (Throwable t) {
            BuglyLog.logError(t);
        }
    }

    /**
     * Re-applies the current state flags. The Java handler is registered only while active is set,
     * and the native and ANR handlers receive pending and ready as they stand. Errors are logged,
     * so a failure in one step skips the steps after it.
     */
    public synchronized void reRegisterHandlers() {
        try {
            if (this.state.active && this.javaCrashHandler != null) {
                this.javaCrashHandler.register();
            }

            if (this.nativeCrashHandler != null) {
                this.nativeCrashHandler.reRegisterNativeHandler(this.state.pending);
                this.nativeCrashHandler.reRegisterANRHandler(this.state.ready);
            }
        } catch (Throwable t) {
            BuglyLog.logError(t);
        }

    }

}
