/*
 * Watches fragments and hands each non-null fragment to the inherited context's watchIfEnabled,
 * with an empty string, when the fragment's view or the fragment itself is destroyed. isReady
 * follows the thread config's enabled flag. isSuspended registers this watcher with the
 * LifecycleDispatcher and returns true, and release removes it again.
 */
package com.tencent.bugly.proguard;

public class FragmentWatcher extends BaseMonitorTask implements FragmentLifecycleListener {
    public static final String TAG = "RMonitor_memory_FragmentWatcher";

    public FragmentWatcher(HeapLeakDetector handler) {
        super(handler);
    }

    @Override
    public boolean isReady() {
        return MonitorConfigAccessor.getThreadConfig().isEnabled();
    }

    @Override
    public boolean isSuspended() {
        LifecycleDispatcher.InstanceHolder.INSTANCE.addObserver(this);
        return true;
    }

    @Override
    public void release() {
        LifecycleDispatcher.InstanceHolder.INSTANCE.removeObserver(this);
    }

    @Override
    public void onFragmentPreAttached(Object fragment) {
    }

    @Override
    public void onFragmentResumed(Object fragment) {
    }

    @Override
    public void onFragmentViewDestroyed(Object fragment) {
        if (fragment != null) {
            context.watchIfEnabled(fragment, "");
        }
    }

    @Override
    public void onFragmentDestroyed(Object fragment) {
        if (fragment != null) {
            context.watchIfEnabled(fragment, "");
        }
    }
}
