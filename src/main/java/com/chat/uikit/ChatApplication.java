package com.chat.uikit;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.chat.base.config.AppConfig;
import com.chat.base.config.WKSharedPreferencesUtil;

import app.boot.AppBootstrap;
import com.chat.uikit.rtc.RtcRouteRegistrar;
import app.sync.MessageSyncManager;
import com.chat.uikit.chat.ImSetup;
import app.connection.ConnectionKeeper;
import app.push.XgPushRegistrar;
import com.chat.uikit.chat.PinnedMessageHelper;
import app.core.AppManager;
import app.crash.CrashReporter;

/**
 * The app's Application, named in the manifest. Its onCreate does the start-up init in the order the
 * code implies: preferences and config, crash reporting, AppManager, the registrars, the IM SDK,
 * then the connection keeper and push.
 */
public class ChatApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        WKSharedPreferencesUtil.getInstance().init(this);
        AppConfig.setAppName(getString(R.string.app_name));
        startCrashReporting();
        AppManager.getInstance().init(getPackageName(), this);
        AppBootstrap.registerListener();
        RtcRouteRegistrar.registerRoutes();
        MessageSyncManager.registerHooks();
        PinnedMessageHelper.registerHandlers();
        ImSetup.init(this);
        ConnectionKeeper.getInstance().start();
        new XgPushRegistrar(this).register(this);
    }

    /** Crash reporting, with the app's id and key, whether this is a debug build, and its version. */
    private void startCrashReporting() {
        String version = "";
        int build = 0;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName == null ? "" : info.versionName;
            build = info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        config.DebugConfig.debug = debug;
        app.report.CrashSdk.application = this;
        CrashReporter.init(this, getString(R.string.crash_app_id), getString(R.string.crash_app_key), debug, version,
                build);
    }
}
