/*
 * Forwards support-fragment lifecycle callbacks to registered listeners. One shared instance is
 * registered on each FragmentActivity's fragment manager when the activity starts and removed when
 * it stops. Four events are passed on: pre-attach, resume, view destroyed and destroyed. Listeners
 * live in a copy-on-write set, so they can be added or removed while an event is being delivered.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.util.ClassUtil;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class FragmentLifecycleMonitor2 extends FragmentManager.FragmentLifecycleCallbacks implements ActivityMonitorListener {
    public static final String FRAGMENT_ACTIVITY_CLASS = "androidx.fragment.app.FragmentActivity";
    /**
     * Duplicate adds are ignored. Each dispatch iterates over a snapshot, so a listener removed
     * during dispatch can still receive the event in progress.
     */
    public final CopyOnWriteArraySet<FragmentLifecycleListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that lazy creation thread-safe.
     */
    public static final class SingletonHolder {
        public static final FragmentLifecycleMonitor2 INSTANCE = new FragmentLifecycleMonitor2();
    }

    public static FragmentLifecycleMonitor2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void removeListener(FragmentLifecycleListener fragmentLifecycleListener) {
        this.listeners.remove(fragmentLifecycleListener);
    }

    @Override
    public boolean shouldMonitor(Activity activity) {
        return ClassUtil.objectIsInstanceClass(activity, StringDecoder._se_v1("").intern());
    }

    @Override 
    public void onActivityStarted(Activity activity) {
        // The true flag also reports fragments held by child fragment managers. The unregister in
        // onActivityStopped keeps callbacks from piling up when an activity restarts.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(this, true);
        }
    }

    @Override
    public void addListener(FragmentLifecycleListener fragmentLifecycleListener) {
        // Nulls are rejected here because the dispatch loops call each element directly.
        if (fragmentLifecycleListener != null) {
            this.listeners.add(fragmentLifecycleListener);
        }
    }

    @Override 
    public void onActivityStopped(Activity activity) {
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
        }
    }

    @Override 
    public void onFragmentDestroyed(FragmentManager fragmentManager, Fragment fragment) {
        super.onFragmentDestroyed(fragmentManager, fragment);
        Iterator<FragmentLifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onFragmentDestroyed(fragment);
        }
    }

    @Override 
    public void onFragmentPreAttached(FragmentManager fragmentManager, Fragment fragment, Context context) {
        super.onFragmentPreAttached(fragmentManager, fragment, context);
        Iterator<FragmentLifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onFragmentPreAttached(fragment);
        }
    }

    @Override 
    public void onFragmentResumed(FragmentManager fragmentManager, Fragment fragment) {
        super.onFragmentResumed(fragmentManager, fragment);
        Iterator<FragmentLifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onFragmentResumed(fragment);
        }
    }

    @Override 
    public void onFragmentViewDestroyed(FragmentManager fragmentManager, Fragment fragment) {
        super.onFragmentViewDestroyed(fragmentManager, fragment);
        // Listeners get the fragment's view rather than the fragment itself. A fragment with no
        // view at this point notifies no one.
        View view = fragment.getView();
        if (view != null) {
            Iterator<FragmentLifecycleListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onFragmentViewDestroyed(view);
            }
        }
    }
}
