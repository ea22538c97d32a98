/*
 * Tracks the most recently resumed activity by its simple class name and passes changes, plus app
 * foreground and background transitions, to an AppStateListener. onResume stores the name and
 * reports it. onDestroy clears the name only when the destroyed activity has the same simple name,
 * and then reports the current value either way. The other per-activity callbacks do nothing.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public class ActivityLifecycleTracker implements ActivityLifecycle.LifecycleCallback {
    /**
     * Holds the simple name of the last resumed activity, or null before any resume and after that
     * activity is destroyed.
     */
    public String currentActivityName = null;
    public final AppStateListener listener;

    public ActivityLifecycleTracker(@NotNull AppStateListener listener) {
        this.listener = listener;
    }

    public void register() {
        ActivityLifecycle.LifecycleRegistry.register(this);
    }

    public void unregister() {
        ActivityLifecycle.LifecycleRegistry.unregister(this);
    }

    public final String getActivityName(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    @Override
    public void onCreate(@NotNull Activity activity) {
    }

    @Override
    public void onPostCreate(@NonNull Activity activity) {
    }

    @Override
    public void onStart(@NotNull Activity activity) {
    }

    @Override
    public void onResume(@NotNull Activity activity) {
        String activityName = getActivityName(activity);
        this.currentActivityName = activityName;
        this.listener.onActivityChanged(activityName);
    }

    @Override
    public void onPause(@NotNull Activity activity) {
    }

    @Override
    public void onStop(@NotNull Activity activity) {
    }

    @Override
    public void onDestroy(@NotNull Activity activity) {
        // Matching is by simple class name, so a different activity with the same simple name also
        // clears it. Example: after MainActivity resumes, destroying SettingsActivity reports
        // MainActivity again, while destroying MainActivity reports null.
        if (TextUtils.equals(getActivityName(activity), this.currentActivityName)) {
            this.currentActivityName = null;
        }
        this.listener.onActivityChanged(this.currentActivityName);
    }

    @Override
    public void onForeground() {
        this.listener.onForeground();
    }

    @Override
    public void onBackground() {
        this.listener.onBackground();
    }
}
