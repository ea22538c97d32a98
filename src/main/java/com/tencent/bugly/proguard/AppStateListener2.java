/*
 * Connects the platform FragmentManager's callbacks to a set of FragmentLifecycleListeners. The
 * dispatcher calls onActivityStarted and onActivityStopped, which register and unregister this
 * single instance on the activity's fragment manager. From then on, every fragment step is passed
 * to each listener in the set.
 */
package com.tencent.bugly.proguard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.View;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The platform fragments' monitor (android.app.Fragment, Android O and later, which every activity has): follows the
 * fragments of each activity from its start to its stop and tells its fragment listeners of their steps, as
 * FragmentLifecycleMonitor2 does for androidx fragments.
 */
@TargetApi(26)
@SuppressWarnings("deprecation")
public class AppStateListener2 extends FragmentManager.FragmentLifecycleCallbacks implements ActivityMonitorListener {
    /**
     * As a copy-on-write set it ignores duplicates, and a listener added or removed during a
     * dispatch does not disturb the loop in progress.
     */
    public final CopyOnWriteArraySet<FragmentLifecycleListener> listeners = new CopyOnWriteArraySet<>();

    public static final class SingletonHolder {
        public static final AppStateListener2 INSTANCE = new AppStateListener2();
    }

    public static AppStateListener2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public boolean shouldMonitor(Activity activity) {
        // Any non-null activity is accepted, because each one has a platform fragment manager.
        return activity != null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Passing true also reports fragments held by child fragment managers.
        activity.getFragmentManager().registerFragmentLifecycleCallbacks(this, true);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activity.getFragmentManager().unregisterFragmentLifecycleCallbacks(this);
    }

    @Override
    public void addListener(FragmentLifecycleListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(FragmentLifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onFragmentPreAttached(FragmentManager fm, Fragment fragment, Context context) {
        for (FragmentLifecycleListener l : listeners) l.onFragmentPreAttached(fragment);
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment fragment) {
        for (FragmentLifecycleListener l : listeners) l.onFragmentResumed(fragment);
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment fragment) {
        // Listeners get the view rather than the fragment. When getView returns null, no listener
        // is told.
        View view = fragment.getView();
        if (view != null) {
            for (FragmentLifecycleListener l : listeners) l.onFragmentViewDestroyed(view);
        }
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment fragment) {
        for (FragmentLifecycleListener l : listeners) l.onFragmentDestroyed(fragment);
    }
}
