/*
 * Leak-detection strategy that reacts to activity destruction. The constructor builds one
 * lifecycle callback whose onDestroy hands each destroyed activity to handleActivityDestroyed.
 * isReady gates on the platform version check. isSuspended registers that callback and always
 * returns true, and release unregisters the same callback.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.bugly.proguard.ActivityLifecycle.LifecycleRegistry;

public class ActivityWatcher extends BaseStrategy
{
    /**
     * Kept final so release removes exactly the instance that isSuspended registered.
     */
    public final ActivityLifecycle.LifecycleCallback destroyListener;
    
    public ActivityWatcher(final HeapLeakDetector heapLeakDetector) {
        super(heapLeakDetector);

        this.destroyListener = new ActivityCallbackBase() {
            @Override
            public void onDestroy(@NonNull final Activity activity) {
                ActivityWatcher.this.handleActivityDestroyed(activity);
            }
        };
    }
    
    @Override
    public boolean isReady() {
        return AndroidVersion.isOverIceScreamSandwich();
    }
    
    @Override
    public boolean isSuspended() {
        LifecycleRegistry.register(this.destroyListener);
        return true;
    }
    
    @Override
    public void release() {
        LifecycleRegistry.unregister(this.destroyListener);
    }
}
