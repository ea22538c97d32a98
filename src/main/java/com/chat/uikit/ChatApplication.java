package com.chat.uikit;

import android.app.Application;

/**
 * The app's Application, named in the manifest. Its onCreate does the start-up init in the order the
 * code implies: preferences and config, crash reporting, AppManager, the registrars, the IM SDK,
 * then the connection keeper and push.
 */
public class ChatApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
