package com.tencent.bugly.proguard;

import android.app.Activity;

/** What the monitor facade hands an app for its screens: told of an activity's steps and switched on or off. */
public interface ActivityActionHandler {
    void onActivityCreated(Activity activity, MessageListener event);

    void onActivityStart(Activity activity);

    void onActivityDestroyed(Activity activity, MessageListener event);

    void setEnabled(Activity activity, boolean isEnabled);
}
