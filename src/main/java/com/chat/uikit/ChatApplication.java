package com.chat.uikit;

import android.app.Application;

import com.chat.base.config.AppConfig;
import com.chat.base.config.WKSharedPreferencesUtil;

import app.boot.AppBootstrap;
import com.chat.uikit.rtc.RtcRouteRegistrar;
import com.chat.uikit.chat.ImSetup;
import app.connection.ConnectionKeeper;
import app.push.XgPushRegistrar;
import com.chat.uikit.chat.PinnedMessageHelper;
import app.core.AppManager;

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
        // crash reporting: CrashReporter.init
        AppManager.getInstance().init(getPackageName(), this);
        AppBootstrap.registerListener();
        RtcRouteRegistrar.registerRoutes();
        PinnedMessageHelper.registerHandlers();
        ImSetup.init(this);
        ConnectionKeeper.getInstance().start();
        new XgPushRegistrar(this).register(this);
    }
}
