package com.tencent.bugly.proguard;

/**
 * Told of the app going to and from the foreground, and of the current activity changing (its simple name, null when
 * none is left; ActivityLifecycleTracker calls it onActivityChanged). A listener takes the activity under the name it
 * gives that step: ActivityMonitor's onSceneData, ReportTimer's setTag.
 */
public interface AppStateListener {
    void onForeground();

    void onBackground();

    default void onActivityChanged(String name) {
        onSceneData(name);
    }

    default void onSceneData(String name) {
        setTag(name);
    }

    default void setTag(String tag) {
    }
}
