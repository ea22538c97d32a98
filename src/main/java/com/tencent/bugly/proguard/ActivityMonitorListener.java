package com.tencent.bugly.proguard;

import android.app.Activity;

/**
 * A fragment monitor the lifecycle dispatcher drives: it follows the fragments of each activity it wants from the
 * activity's start to its stop, and tells its fragment listeners of their steps.
 */
public interface ActivityMonitorListener {
    boolean shouldMonitor(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);

    void addListener(FragmentLifecycleListener listener);

    void removeListener(FragmentLifecycleListener listener);
}
