/*
 * Callback contract for four fragment lifecycle events, each handing over the fragment as an
 * untyped Object.
 */
package com.tencent.bugly.proguard;

public interface FragmentLifecycleListener {
    void onFragmentDestroyed(Object obj);

    void onFragmentPreAttached(Object obj);

    void onFragmentResumed(Object obj);

    void onFragmentViewDestroyed(Object obj);
}
