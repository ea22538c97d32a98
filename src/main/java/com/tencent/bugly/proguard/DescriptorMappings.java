/*
 * Singleton that relays androidx fragment lifecycle events to registered
 * FragmentLifecycleListeners. When a FragmentActivity starts, it registers itself with that
 * activity's support FragmentManager, and it unregisters when the activity stops. Each callback it
 * receives is forwarded to every listener. The listener set is copy-on-write, so dispatch iterates
 * a snapshot and adding an equal listener twice has no effect.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.bugly.common.util.ClassUtil;

import java.util.concurrent.CopyOnWriteArraySet;

public class DescriptorMappings extends FragmentManager.FragmentLifecycleCallbacks
    implements ActivityMonitorListener {

  public static final String FRAGMENT_ACTIVITY_CLASS_NAME = "androidx.fragment.app.FragmentActivity";

  public final CopyOnWriteArraySet<FragmentLifecycleListener> callbacks = new CopyOnWriteArraySet<>();

  /**
   * Singleton.
   */
  public static final class InstanceHolder {

    /**
     * Built on the first getInstance call through holder-class initialisation.
     */
    public static final DescriptorMappings instance = new DescriptorMappings();
  }

  public static DescriptorMappings getInstance() {
    return InstanceHolder.instance;
  }

  public DescriptorMappings() {
  }

  @Override
  public void removeListener(FragmentLifecycleListener listener) {
    this.callbacks.remove(listener);
  }

  @Override
  public boolean shouldMonitor(Activity activity) {
    // Decides through a ClassUtil class-name check rather than instanceof.
    return ClassUtil.objectIsInstanceClass(activity, H61d49017._se_v1("").intern());
  }

  @Override
  public void onActivityStarted(Activity activity) {
    if (activity instanceof FragmentActivity) {
      FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();

      // The true flag also delivers callbacks for fragments nested in child fragment managers.
      fm.registerFragmentLifecycleCallbacks(this, true);
    }
  }

  @Override
  public void addListener(FragmentLifecycleListener listener) {
    // Null listeners are ignored, so dispatch never calls null.
    if (listener != null) {
      this.callbacks.add(listener);
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    if (activity instanceof FragmentActivity) {
      FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();

      // Balances the registration from onActivityStarted so a stopped activity sends no events.
      fm.unregisterFragmentLifecycleCallbacks(this);
    }
  }

  @Override
  public void onFragmentDestroyed(FragmentManager fm, Fragment fragment) {
    super.onFragmentDestroyed(fm, fragment);

    for (FragmentLifecycleListener callback : this.callbacks) {
      callback.onFragmentDestroyed(fragment);
    }
  }

  @Override
  public void onFragmentPreAttached(FragmentManager fm, Fragment fragment, Context context) {
    super.onFragmentPreAttached(fm, fragment, context);

    for (FragmentLifecycleListener callback : this.callbacks) {
      callback.onFragmentPreAttached(fragment);
    }
  }

  @Override
  public void onFragmentResumed(FragmentManager fm, Fragment fragment) {
    super.onFragmentResumed(fm, fragment);

    for (FragmentLifecycleListener callback : this.callbacks) {
      callback.onFragmentResumed(fragment);
    }
  }

  @Override
  public void onFragmentViewDestroyed(FragmentManager fm, Fragment fragment) {
    super.onFragmentViewDestroyed(fm, fragment);

    // Listeners get only the fragment's view, so none of them is called when the view is null.
    View v = fragment.getView();
    if (v != null) {
      for (FragmentLifecycleListener callback : this.callbacks) {
        callback.onFragmentViewDestroyed(v);
      }
    }
  }
}
