package com.tencent.bugly.library;

import android.content.Context;

import com.tencent.bugly.proguard.AppLaunchImpl;
import com.tencent.bugly.proguard.AppVersionHelper;
import com.tencent.bugly.proguard.BuglyInitializer;
import com.tencent.bugly.proguard.CrashApi;
import com.tencent.bugly.proguard.CrashManager;
import com.tencent.bugly.proguard.CrashSdkBootstrap;
import com.tencent.bugly.proguard.InitState;
import com.tencent.bugly.proguard.MonitorFacade;
import com.tencent.bugly.proguard.UserInfoManager;

/**
 * The SDK's entry for the app: starts the crash engine and the monitors with what the builder holds, and forwards
 * user data, the user id and caught exceptions to it.
 */
public class Bugly {

    /** Starts crash reporting; false when the engine refused to start. */
    public static boolean init(Context context, BuglyBuilder builder) {
        if (context == null || builder == null) return false;
        CrashApi.InitParams params = new CrashApi.InitParams(context);
        params.setAppVersion(builder.appVersion);
        params.setChannel(builder.appChannel);
        params.setDeviceId(builder.uniqueId);
        CrashApi.initCrashReport(context, builder.appId, builder.debugMode, params);
        if (!CrashSdkBootstrap.enabled || !InitState.getInstance().isReady()) return false;
        UserInfoManager info = UserInfoManager.getInstance(context);
        info.setAppKey(builder.appKey);
        // the crash handlers read the build number from here (UserInfoManager.getBuildNumber), not the monitors' meta
        info.setBuildNumber(builder.buildNumber);
        AppVersionHelper.setAppVersion(builder.appVersion);
        AppVersionHelper.setBuildNumber(builder.buildNumber);
        AppVersionHelper.setAppId(builder.appId);
        AppVersionHelper.setAppKey(builder.appKey);
        CrashApi.setDeviceModel(context, builder.deviceModel);
        CrashApi.setDeviceId(context, builder.uniqueId);
        // The monitors' start: app state, debug mode, the config providers, the plugin factory, the link-data store.
        BuglyInitializer.init(context, builder);
        // The launch monitor follows the activities from here (AppLaunchMonitorInstaller -> EventSink).
        new AppLaunchImpl().install(context);
        // The monitors the app asked for: MonitorFacade -> MonitorReporter.enableMonitor -> RMonitorManager.
        MonitorFacade.startAll(builder.monitors);
        return true;
    }

    public static void putUserData(Context context, String key, String value) {
        CrashApi.putUserData(context, key, value);
    }

    public static void updateUserId(Context context, String userId) {
        CrashApi.setUserId(context, userId);
    }

    /** Reports a caught exception with its message and data, uploading it now when asked. */
    public static void handleCatchException(Thread thread, Throwable throwable, String message, byte[] data,
            boolean uploadNow) {
        CrashManager manager = CrashManager.getExistingInstance();
        if (manager == null || !CrashSdkBootstrap.enabled || throwable == null) return;
        manager.handleCrash(thread == null ? Thread.currentThread() : thread, throwable, false, message, data, false,
                uploadNow);
    }
}
