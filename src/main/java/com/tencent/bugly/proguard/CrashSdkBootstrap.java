/*
 * Starts the crash-reporting SDK once per process from a Context and optional CrashOptions. init
 * rejects repeat calls and a null context, resolves the channel from UserInfoManager, then hands
 * off to doInit. doInit builds the shared singletons, applies the options, runs each registered
 * DbTable listener, loads the native library, pushes labels into NativeCrashHandler and queues
 * background work. The static fields initializing, enabled, debugMode, reportSender and
 * initListeners are shared by these methods. Listeners must be added with registerListener before
 * doInit reaches its loop, and reportSender is assigned in doInit before applyOptions uses it.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.network.NetworkWatcher;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.rmonitor.base.config.ConfigCenter;
import com.tencent.rmonitor.base.config.ConfigLoader;
import com.tencent.rmonitor.common.logger.LogState;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrashSdkBootstrap {
    /**
     * Set to true only by doInit for a debug build and never reset here; after that, applyOptions
     * prints the stack traces of exceptions it swallows.
     */
    public static boolean debugMode = false;
    public static final String EMPTY_LABEL = "";
    /**
     * Reset to true at the start of each init and doInit attempt, and set to false when
     * isInitBlocked reports a block.
     */
    public static boolean enabled = true;
    /**
     * doInit runs these in insertion order, and the same list is handed to h4_2.a and
     * StrategyManager.
     */
    public static List<DbTable> initListeners = new ArrayList<>();
    /**
     * Only doInit sets this, and nothing here clears it, so once set every later init or doInit
     * call just logs a warning and stops, even if the first run was blocked.
     */
    public static boolean initializing = false;
    /**
     * Null until doInit assigns it; applyOptions calls it inside a try, so a null value there is
     * caught, not propagated.
     */
    public static h4_2 reportSender = null;
    public static final String EMPTY_TEXT = "";
    /**
     * Caps used by applyOptions: a longer value keeps only its first 100 characters, e.g. a
     * 130-character channel keeps characters 0 to 99.
     */
    public static final int MAX_CHANNEL_LENGTH = 100;
    public static final int MAX_BUILD_ID_LENGTH = 100;
    public static final int MAX_APP_VERSION_LENGTH = 100;
    public static final int MAX_APP_ID_LENGTH = 100;

    /**
     * A null effective channel logs an error and returns without setting initializing, so a later
     * call can try again; the block check runs here and again inside doInit.
     */
    public static synchronized void init(Context context, CrashOptions crashOptions, long startTime) {
        if (initializing) {
            BuglyLog.warn("");
        } else if (context == null) {
            Log.w(BuglyLog.tag, "");
        } else {
            UserInfoManager appConfig = UserInfoManager.getInstance(context);
            enabled = true;
            if (isInitBlocked(appConfig)) {
                enabled = false;
                return;
            }
            String effectiveChannel = appConfig.getEffectiveChannel();
            if (effectiveChannel == null) {
                Log.e(BuglyLog.tag, "");
            } else {
                doInit(context, effectiveChannel, appConfig.debugBuild, crashOptions, startTime);
            }
        }
    }

    // Calls the monitor's private init hook by reflection unless a strategy is already present.
    public static void invokeMonitorInit(Context context, String appChannel) {
        // When the ReportStore singleton already holds a strategy, the reflective call is skipped
        // entirely.
        if (ReportStore.getInstance().hasStrategy()) {
            BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }
        try {
            // The target must be a static method taking (Context, String); a missing class or
            // method throws and ends up in the catch below.
            Method declaredMethod = Class.forName("com.tencent.bugly.proguard.MonitorInitializer").getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class, String.class);
            if (declaredMethod != null) {
                // setAccessible lets invoke reach the method even though it is not public, and the
                // null receiver works only because the method is static.
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(null, context, appChannel);
                BuglyLog.info(StringDecoder._se_v1("").intern());
                return;
            }
            BuglyLog.info(StringDecoder._se_v1("").intern());
        } catch (Throwable t) {
            BuglyLog.info(StringDecoder._se_v1("").intern(), t.getMessage());
        }
    }

    /**
     * A null crashOptions leaves appConfig untouched; otherwise each string option is capped,
     * logged and copied onto appConfig.
     */
    public static void applyOptions(CrashOptions crashOptions, UserInfoManager appConfig) {
        String truncatedVersion;
        if (crashOptions != null) {
            String appVersion = crashOptions.getAppVersion();
            if (!TextUtils.isEmpty(appVersion)) {
                if (appVersion.length() > MAX_APP_VERSION_LENGTH) {
                    // The warning receives the original value, the cap and the cut value, in that
                    // order.
                    BuglyLog.warn(StringDecoder._se_v1("").intern(), appVersion, Integer.valueOf(MAX_APP_VERSION_LENGTH), appVersion.substring(0, MAX_APP_VERSION_LENGTH));
                    truncatedVersion = appVersion.substring(0, MAX_APP_VERSION_LENGTH);
                } else {
                    truncatedVersion = appVersion;
                }
                appConfig.appVersion = truncatedVersion;
                BuglyLog.info(StringDecoder._se_v1("").intern(), crashOptions.getAppVersion());
            }
            try {
                // With ANR enabled, a non-empty appId is capped, passed to reportSender under id
                // 556 as bytes and set as the channel; otherwise the channel is read from the
                // bytes under the same key in the map returned for id 556, when present.
                if (crashOptions.isAnrEnabled()) {
                    String appId = crashOptions.getAppId();
                    if (!TextUtils.isEmpty(appId)) {
                        if (appId.length() > MAX_APP_ID_LENGTH) {
                            BuglyLog.warn(StringDecoder._se_v1("").intern(), appId, Integer.valueOf(MAX_APP_ID_LENGTH), appId.substring(0, MAX_APP_ID_LENGTH));
                            appId = appId.substring(0, MAX_APP_ID_LENGTH);
                        }
                        // getBytes and the new String call below both use the platform default
                        // charset, so the bytes written and read back decode consistently.
                        reportSender.a(556, StringDecoder._se_v1("").intern(), appId.getBytes(), null, false);
                        appConfig.setChannel(appId);
                    }
                } else {
                    Map<String, byte[]> blobMapWithFlag = reportSender.a(556, null, true);
                    if (blobMapWithFlag != null) {
                        byte[] channelBytes = blobMapWithFlag.get(StringDecoder._se_v1("").intern());
                        if (channelBytes != null) {
                            appConfig.setChannel(new String(channelBytes));
                        }
                    }
                }
                BuglyLog.info(StringDecoder._se_v1("").intern(), appConfig.getChannel());
            } catch (Exception e) {
                if (debugMode) {
                    e.printStackTrace();
                }
            }
            // The capped channel is stored in appConfig.processName.
            String channel = crashOptions.getChannel();
            if (!TextUtils.isEmpty(channel)) {
                if (channel.length() > MAX_CHANNEL_LENGTH) {
                    BuglyLog.warn(StringDecoder._se_v1("").intern(), channel, Integer.valueOf(MAX_CHANNEL_LENGTH), channel.substring(0, MAX_CHANNEL_LENGTH));
                    channel = channel.substring(0, MAX_CHANNEL_LENGTH);
                }
                appConfig.processName = channel;
                BuglyLog.info(StringDecoder._se_v1("").intern(), crashOptions.getChannel());
            }
            String buildId = crashOptions.getBuildId();
            // Only null is skipped here, so an empty build id is still stored, unlike the version
            // and channel, which use isEmpty.
            if (buildId != null) {
                if (buildId.length() > MAX_BUILD_ID_LENGTH) {
                    BuglyLog.warn(StringDecoder._se_v1("").intern(), buildId, Integer.valueOf(MAX_BUILD_ID_LENGTH), buildId.substring(0, MAX_BUILD_ID_LENGTH));
                    buildId = buildId.substring(0, MAX_BUILD_ID_LENGTH);
                }
                appConfig.setUserId(buildId);
                BuglyLog.info(StringDecoder._se_v1("").intern(), buildId);
            }
            // No length cap is applied to this value.
            String sdkVersion = crashOptions.getSdkVersion();
            if (sdkVersion != null) {
                appConfig.setDeviceIdentifier(sdkVersion);
                BuglyLog.info(StringDecoder._se_v1("").intern(), sdkVersion);
            }
            appConfig.enabled = crashOptions.isNativeEnabled();
            TimeUtils.networkEnabled = crashOptions.isNetworkEnabled();
        }
    }

    /**
     * Blocks when supportedArchs contains a specific entry, or when the config center returns a
     * SwitchConfigItem whose crash-report switch is off; a missing config or one of another type
     * counts as not blocked.
     */
    public static boolean isInitBlocked(UserInfoManager appConfig) {
        List<String> list = appConfig.supportedArchs;
        if (list != null && list.contains(StringDecoder._se_v1("").intern())) {
            return true;
        }
        ReportConfig3 config = ConfigCenter.ConfigCenterHolder.getInstance().getConfig(StringDecoder._se_v1("").intern());
        if (config == null || !(config instanceof SwitchConfigItem) || ((SwitchConfigItem) config).getCrashReport()) {
            return false;
        }
        BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
        return true;
    }

    /**
     * ConfigManager2 is initialised with the context before its hot patch number is read; nothing
     * is pushed if there is no NativeCrashHandler instance.
     */
    public static void syncHotPatchNum(Context context) {
        ConfigManager2.getInstance().init(context);
        NativeCrashHandler nativeCrashHandler = NativeCrashHandler.getInstance();
        if (nativeCrashHandler != null) {
            nativeCrashHandler.setAppHotPatchNum(ConfigManager2.getInstance().getHotPatchNum());
        }
    }

    public static void syncAppVersionLabel() {
        String loadAndSync = EntryStore.loadAndSync();
        NativeCrashHandler nativeCrashHandler = NativeCrashHandler.getInstance();
        if (nativeCrashHandler != null) {
            nativeCrashHandler.setAppVersionLabel(loadAndSync);
        }
    }

    /**
     * Also called directly, so it repeats the checks that init makes.
     */
    public static synchronized void doInit(Context context, String appChannel, boolean debugBuild, CrashOptions crashOptions, long startTime) {
        if (initializing) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }
        if (context == null) {
            Log.w(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else if (appChannel == null) {
            Log.e(BuglyLog.tag, StringDecoder._se_v1("").intern());
        } else {
            // Set before any setup, so a failure or a blocked return below still leaves later
            // calls refused.
            initializing = true;
            // A debug build raises the global log level to verbose and turns on debugMode for the
            // rest of startup.
            if (debugBuild) {
                debugMode = true;
                log.Logger2.INSTANCE.setLogState(LogState.VERBOS);
                BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
                BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), new Object[0]);
                BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern(), new Object[0]);
                BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern());
                BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern());
                BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern());
                BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern());
                BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern(), new Object[0]);
            } else {
                BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
                BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern(), new Object[0]);
                BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern());
                BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern());
            }
            BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
            BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern(), new Object[0]);
            LogState logState = LogState.INFO;
            BuglyLog.logWithState(logState, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            // Every later step receives this context rather than the one the caller passed in.
            Context applicationContextOrSelf = CommonUtils.getApplicationContextOrSelf(context);
            UserInfoManager appConfig = UserInfoManager.getInstance(applicationContextOrSelf);
            ProcessInfo.init(applicationContextOrSelf);
            appConfig.dumpUserInfo();
            TimeUtils.init(applicationContextOrSelf);
            // Created here because applyOptions, called below, uses reportSender.
            reportSender = h4_2.a(applicationContextOrSelf, initListeners);
            zh.a(applicationContextOrSelf);
            StrategyManager.getInstance(applicationContextOrSelf, initListeners);
            LocalRecordCache instance = LocalRecordCache.getInstance(applicationContextOrSelf);
            enabled = true;
            // The block check runs only after the core singletons above exist, so they are created
            // even when startup stops here.
            if (isInitBlocked(appConfig)) {
                enabled = false;
                return;
            }
            appConfig.setAppChannel2(appChannel);
            BuglyLog.logWithState(logState, StringDecoder._se_v1("").intern(), appChannel);
            applyOptions(crashOptions, appConfig);
            NetworkWatcher.INSTANCE.init();
            // A listener runs only if LocalRecordCache enables its version; one that throws is
            // logged, or printed when logging declines it, and the rest still run.
            for (int i = 0; i < initListeners.size(); i++) {
                try {
                    if (instance.isEnabled(initListeners.get(i).version)) {
                        initListeners.get(i).init(applicationContextOrSelf, debugBuild, crashOptions);
                    }
                } catch (Throwable t) {
                    if (!BuglyLog.logThrowable(LogState.WARN, t)) {
                        t.printStackTrace();
                    }
                }
            }
            // A non-blank extraData is loaded as a custom library name (customSoName true);
            // otherwise the default name is used. Both log lines report the default name either
            // way.
            UserInfoManager peekInstance = UserInfoManager.peekInstance();
            boolean isBlank = CommonUtils.isBlank(peekInstance.extraData);
            boolean customSoName = !isBlank;
            String defaultSoName = StringDecoder._se_v1("").intern();
            String soName = isBlank ? defaultSoName : peekInstance.extraData;
            if (NativeCrashHandler.getInstance().tryLoadSo(soName, customSoName)) {
                BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern(), defaultSoName);
            } else {
                BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), defaultSoName);
            }
            FileScanner.scheduleScan(applicationContextOrSelf);
            appConfig.loadNativeProperties();
            CrashConstants2.init(applicationContextOrSelf);
            AppInfoCache.getInstance().scheduleCollection();
            // Pushes the hot patch number, version label, stage and label entries into
            // NativeCrashHandler and registers a ReportTask with DeviceUtil.
            updateNativeCrashInfo(applicationContextOrSelf);
            invokeMonitorInit(applicationContextOrSelf, appChannel);
            AppLifecycleManager.startMonitor(applicationContextOrSelf, crashOptions);
            // With no options the strategy load gets a timeout of 0.
            StrategyManager.peekInstance().scheduleStrategyLoad(crashOptions != null ? crashOptions.getTimeout() : 0L);
            // Runs later on TaskExecutor rather than inside this synchronized call.
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    AppVersionHelper.reportUserInfoWithCallback(StringDecoder._se_v1("").intern(), ConfigLoader.ConfigSourceType.DEFAULT);
                    ConfigManager.Holder.getInstance().setStore(new se_2());
                }
            });
            // startTime is paired with SystemClock.uptimeMillis, so callers should pass a value
            // taken from the same clock.
            LaunchEventReporter.reportLaunchEvent(startTime, SystemClock.uptimeMillis(), false);
            BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern(), new Object[0]);
        }
    }

    /**
     * Can run without NativeCrashHandler: each push is skipped when the instance is null, but the
     * DeviceUtil listener is still added.
     */
    public static void updateNativeCrashInfo(Context context) {
        syncHotPatchNum(context);
        syncAppVersionLabel();
        NativeCrashHandler nativeCrashHandler = NativeCrashHandler.getInstance();
        if (nativeCrashHandler != null) {
            nativeCrashHandler.setStage(DeviceUtil.currentScene());
            nativeCrashHandler.setTestLabel(EntryStore.getEntries());
            nativeCrashHandler.setCaseLabel(EntryStore.getEntryList());
        }
        // A new ReportTask is added on every call.
        DeviceUtil.getInstance().addChangeListener(new ReportTask());
    }

    /**
     * Same as init with no options: applyOptions changes nothing and the strategy timeout becomes
     * 0.
     */
    public static synchronized void initWithStartTime(Context context, long startTime) {
        init(context, null, startTime);
    }

    /**
     * Duplicates, as judged by equals, are ignored; a listener added after doInit has passed its
     * loop is not run by this class.
     */
    public static synchronized void registerListener(DbTable dbTable) {
        if (!initListeners.contains(dbTable)) {
            initListeners.add(dbTable);
        }
    }
}
