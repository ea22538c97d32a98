/*
 * Keeps the settings and state a native crash handler uses, as a process-wide singleton built by
 * the first getInstance call. Most setters store only a text form of their value in nativeInfo
 * under a fixed key, guarded by that map's lock, and getProperties reads them back. The flag
 * setters and re-register calls update plain fields, several gated on loaded, which only tryLoadSo
 * sets. The dump path is static: a given path wins; otherwise the app's private "bugly" directory
 * is used once a context is known.
 */
package com.tencent.bugly.crashreport.crash.jni;

import android.content.Context;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.proguard.BuglyLog;
import com.tencent.bugly.proguard.CrashReportManager;
import com.tencent.bugly.proguard.StrategyManager;
import com.tencent.bugly.proguard.TaskExecutor;
import com.tencent.bugly.proguard.UserInfoManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The bridge to the SDK's native crash handler. The values the native side is told (app channel, version,
 * user, labels, stages) are kept here; the native handler itself only works once its library is loaded,
 * which tryLoadSo attempts. Without it, native crashes are not caught and the calls only keep their values.
 */
public class NativeCrashHandler {
    public static boolean enableNativeDumpAllThreadStack = false;
    public static boolean shouldHandleInJava = true;
    /**
     * Static, so every instance shares one path, and a later constructor call with an explicit
     * path or setDumpFilePath replaces it.
     */
    private static String dumpFilePath;
    private static NativeCrashHandler instance;

    public final Context context;
    public final UserInfoManager appInfo;
    public final CrashReportManager crashStore;
    public final StrategyManager strategyManager;
    public final TaskExecutor taskExecutor;
    public final boolean nativeEnabled;
    public final NativeExceptionHandler exceptionHandler;
    public final Map<String, String> nativeInfo = new HashMap<>();
    /**
     * loaded becomes true only after System.loadLibrary succeeds in tryLoadSo. getSystemProperty,
     * setNativeEnableSubProcess, both re-register calls and checkSaveRecordCrash depend on it.
     */
    public boolean loaded;
    public boolean userOpened;
    public boolean anrTraceEnabled;
    public boolean sigquitUnblocked;
    /**
     * processingStates and attachmentStates are bit sets, one bit per stage or attachment index.
     */
    public long processingStates;
    public long attachmentStates;

    public NativeCrashHandler(Context context, UserInfoManager appInfo, CrashReportManager crashStore,
            StrategyManager strategyManager, TaskExecutor taskExecutor, boolean nativeEnabled, String dumpPath) {
        this.context = context;
        this.appInfo = appInfo;
        this.crashStore = crashStore;
        this.strategyManager = strategyManager;
        this.taskExecutor = taskExecutor;
        this.nativeEnabled = nativeEnabled;
        this.exceptionHandler = new NativeExceptionHandler(context, appInfo);
        // An explicit path always replaces the shared one. Without one, the private directory is
        // used only if no path was set before and a context exists, so the no-argument
        // getInstance, with a null context, leaves the path unset.
        if (dumpPath != null) {
            dumpFilePath = dumpPath;
        } else if (dumpFilePath == null && context != null) {
            // getDir creates the directory if it is missing, and MODE_PRIVATE keeps it private to
            // the app.
            dumpFilePath = context.getDir("bugly", Context.MODE_PRIVATE).getAbsolutePath();
        }
    }

    public static synchronized NativeCrashHandler getInstance(Context context, UserInfoManager appInfo,
            CrashReportManager crashStore, StrategyManager strategyManager, TaskExecutor taskExecutor,
            boolean nativeEnabled, String dumpPath) {
        // Only the first call's arguments count. Later calls return the same instance and ignore
        // theirs, including a different dumpPath.
        if (instance == null) {
            instance = new NativeCrashHandler(context, appInfo, crashStore, strategyManager, taskExecutor,
                    nativeEnabled, dumpPath);
        }
        return instance;
    }

    public static synchronized NativeCrashHandler getInstance() {
        if (instance == null) {
            // Falls back to an instance with no context, store, strategy or executor, native off,
            // and whatever app info peekInstance returns at that moment.
            instance = new NativeCrashHandler(null, UserInfoManager.peekInstance(), null, null, null, false, null);
        }
        return instance;
    }

    public static String getDumpFilePath() {
        return dumpFilePath;
    }

    public static void setDumpFilePath(String path) {
        dumpFilePath = path;
    }

    public static void setShouldHandleInJava(boolean handleInJava) {
        shouldHandleInJava = handleInJava;
    }

    /** Loads the native handler's library; false when it cannot be had. */
    public boolean tryLoadSo(String name, boolean customName) {
        try {
            // Throwable is caught because a missing or incompatible library surfaces as an
            // UnsatisfiedLinkError, which is not an Exception. A failed load also clears loaded.
            System.loadLibrary(name);
            loaded = true;
        } catch (Throwable t) {
            BuglyLog.warn("native library %s not loaded: %s", name, t.getMessage());
            loaded = false;
        }
        return loaded;
    }

    public NativeExceptionHandler getNativeExceptionHandler() {
        return exceptionHandler;
    }

    private void put(String key, Object value) {
        synchronized (nativeInfo) {
            // String.valueOf turns booleans into "true" or "false", numbers into decimal text and
            // a null value into the text "null".
            nativeInfo.put(key, String.valueOf(value));
        }
    }

    public String getProperties(String key) {
        synchronized (nativeInfo) {
            return nativeInfo.get(key);
        }
    }

    public String getSystemProperty(String key) {
        // Returns null while the library is not loaded, even if a value was stored.
        return loaded ? getProperties(key) : null;
    }

    public String getNativeProcessInfo(String key) {
        return getProperties(key);
    }

    public String getCrashThreadLocalValue() {
        return getProperties("threadLocal");
    }

    public void putKeyValue(String key, String value) {
        put(key, value);
    }

    public void saveAdditionalAttachmentPaths(String paths) {
        put("attachments", paths);
    }

    public void setAppHotPatchNum(String num) {
        put("hotPatch", num);
    }

    public void setAppVersionLabel(String label) {
        put("versionLabel", label);
    }

    public void setStage(String stage) {
        put("stage", stage);
    }

    public void setTestLabel(String label) {
        put("testLabel", label);
    }

    public void setCaseLabel(String label) {
        put("caseLabel", label);
    }

    public void setNativeAppChannel(String value) {
        put("channel", value);
    }

    public void setNativeAppPackage(String value) {
        put("package", value);
    }

    public void setNativeAppVersion(String value) {
        put("version", value);
    }

    public void setNativeDeviceId(String value) {
        put("deviceId", value);
    }

    public void setNativeDeviceModel(String value) {
        put("model", value);
    }

    public void setNativeUserId(String value) {
        put("userId", value);
    }

    public void setNativeIsAppForeground(boolean foreground) {
        put("foreground", foreground);
    }

    public boolean setNativeEnableSubProcess(boolean enable) {
        put("subProcess", enable);
        // The value is stored either way; the return only tells whether the native library is
        // loaded.
        return loaded;
    }

    public void setNativeEnableDumpAllThread(boolean enable) {
        put("dumpAllThread", enable);
    }

    public void setSupportLoadBias(boolean support) {
        put("loadBias", support);
    }

    public void setEnableCrashWhiteList(boolean enable) {
        put("whiteList", enable);
    }

    public void setCrashWhiteListStr(String list) {
        put("whiteListStr", list);
    }

    public void setUserOpened(boolean opened) {
        userOpened = opened;
    }

    public void enableCatchAnrTrace() {
        anrTraceEnabled = true;
    }

    public void disableCatchAnrTrace() {
        anrTraceEnabled = false;
    }

    public void unBlockSigquit(boolean unblock) {
        sigquitUnblocked = unblock;
    }

    public void resendSigquit() {
        BuglyLog.debug("SIGQUIT not resent: native handler %s", loaded ? "loaded" : "not loaded");
    }

    public void reRegisterNativeHandler(boolean opened) {
        // Stays false unless the library is loaded, whatever the caller asks.
        userOpened = opened && loaded;
    }

    public void reRegisterANRHandler(boolean ready) {
        // As with reRegisterNativeHandler, ANR tracing can only be on while the library is loaded.
        anrTraceEnabled = ready && loaded;
    }

    public void onStrategyChanged(StrategyBean strategy) {
        if (strategy != null) {
            // A strategy can only switch the handler off. With d false, userOpened becomes false;
            // with d true, it keeps its value. A null strategy changes nothing.
            userOpened = userOpened && strategy.d;
        }
    }

    public void recordProcessingState(String key, int state) {
        put(key, state);
    }

    public void modifyProcessingState(int stage, boolean start) {
        // Starting a stage clears all earlier bits first; otherwise the bit is added. With bits 0
        // and 2 set (5), modifyProcessingState(3, false) gives 13, while modifyProcessingState(3,
        // true) gives 8.
        processingStates = (start ? 0 : processingStates) | (1L << stage);
    }

    public void modifyProcessingState(int stage, boolean start, boolean reached) {
        // Does nothing unless reached is true.
        if (reached) modifyProcessingState(stage, start);
    }

    public void modifyAttachmentState(int attachment) {
        // Bits only accumulate; nothing here clears them.
        attachmentStates |= 1L << attachment;
    }

    /** Native crash records the native handler wrote: none are written while it is not loaded. */
    public void checkSaveRecordCrash() {
        // Only logs the dump directory, and only when the library is loaded and a path is set.
        if (!loaded || dumpFilePath == null) return;
        BuglyLog.info("native records in %s", dumpFilePath);
    }

    public void removeEmptyNativeRecordFiles() {
        if (dumpFilePath == null) return;
        // listFiles returns null when the path is missing or not a directory, which ends the
        // cleanup quietly. Only empty regular files are deleted, and subdirectories are left
        // alone.
        File[] files = new File(dumpFilePath).listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isFile() && f.length() == 0) f.delete();
        }
    }

    public int getFd() {
        // Always -1: no file descriptor is exposed.
        return -1;
    }

    public void testNativeCrash() {
        // Delegates with all three options false.
        testNativeCrash(false, false, false);
    }

    public void testNativeCrash(boolean a, boolean b, boolean c) {
        // Only logs; no crash is raised whether or not the library is loaded.
        BuglyLog.warn("native crash test needs the native handler, which is %s", loaded ? "loaded" : "not loaded");
    }
}
