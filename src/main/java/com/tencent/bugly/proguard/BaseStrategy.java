/*
 * Runs leak workarounds on a destroyed Activity and then hands it to the shared context's watcher,
 * keyed by the Activity's class name. The two ActivityLeakSolution fixes run first, then
 * ActivityCleaner, whose exceptions are caught and logged.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.memory.leakdetect.ActivityLeakSolution;

public abstract class BaseStrategy extends BaseMonitorTask {

    public static final String TAG = "RMonitor_MemoryLeak_BaseActivityWatcher";

    public BaseStrategy(HeapLeakDetector heapLeakDetector) {
        super(heapLeakDetector);
    }

    /**
     * The watch call comes after the fixes. A failure in ActivityCleaner is swallowed inside
     * fixActivityLeaks, so the Activity is still watched.
     */
    public void handleActivityDestroyed(@NonNull Activity activity) {
        fixActivityLeaks(activity);
        context.watchIfEnabled(activity, activity.getClass().getName());
    }

    public void fixActivityLeaks(@NonNull Activity activity) {
        ActivityLeakSolution.fixInputMethodManagerLeak(activity);
        ActivityLeakSolution.fixAudioManagerLeak(activity);
        try {
            ActivityCleaner.clean(activity, "");
        } catch (Exception e) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
        }

    }
}
