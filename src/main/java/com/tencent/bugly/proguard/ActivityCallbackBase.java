/*
 * Gives every LifecycleCallback step an empty body, so a subclass overrides only the steps it
 * needs. It hears nothing until it is passed to LifecycleRegistry.register.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

/** A listener of the app's activities (ActivityLifecycle.LifecycleRegistry) that hears only the steps it overrides. */
public abstract class ActivityCallbackBase implements ActivityLifecycle.LifecycleCallback {
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onPostCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * The registry calls this for each listener right after onStart, when the count of started
     * activities reaches one.
     */
    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }
}
