package com.tencent.bugly.proguard;

import android.app.Activity;
import android.os.Handler;
import android.view.FrameMetrics;
import android.view.Window;

import androidx.annotation.RequiresApi;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.proguard.ActivityLifecycle.LifecycleRegistry;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 帧事件收集类
 */
@RequiresApi(api = 26)
public final class FrameMetricsMonitor extends ActivityCallbackBase implements Window.OnFrameMetricsAvailableListener
{
    public static final String EMPTY_TEXT = "";
    public final FrameMetricsCallback callback;
    public final Handler handler;
    /**
     * Keyed by activity.hashCode(). Weak references keep the map from holding activities alive
     * after they are destroyed.
     */
    public final HashMap<Integer, WeakReference<Activity>> activityRefs;
    /**
     * One instance for the monitor's lifetime. The callback receives the same object every time,
     * not a per-frame copy.
     */
    public final FrameMetricsStats frameMetricsCache;
    /**
     * Stops a second register from adding the callback twice. It also makes frames that arrive
     * after unregister be dropped.
     */
    public boolean registered;
    
    public FrameMetricsMonitor(final FrameMetricsCallback callback, final Handler handler) {
        this.activityRefs = new HashMap<Integer, WeakReference<Activity>>();
        this.frameMetricsCache = new FrameMetricsStats();
        this.registered = false;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void onFrameMetricsAvailable(Window window, FrameMetrics frameMetrics, int dropCountSinceLastInvocation) {
        if (log.Logger2.verboseEnabled && dropCountSinceLastInvocation > 0) {
            log.Logger2.INSTANCE.verbose(StringDecoder._se_v1("").intern(), StringConcatUtil.appendInt(StringDecoder._se_v1("").intern(), dropCountSinceLastInvocation));
        }

        if (!this.registered || frameMetrics == null) {
            return;
        }

        frameMetricsCache.record(frameMetrics);
        if (this.callback != null) {
            this.callback.onMetrics(frameMetricsCache);
        }
    }

    public void register() {
        // Needs both a callback and a handler. Without either, register does nothing and
        // registered stays false.
        if (this.callback != null && this.handler != null && !this.registered) {
            this.registered = true;
            LifecycleRegistry.register(this);
            this.addActivity(DeviceUtil.currentActivity());
        }
    }

    public void addActivity(final Activity activity) {
        if (activity != null) {
            final int hashCode = activity.hashCode();
            // The check stops the same activity from being attached twice. The entry is stored
            // before attaching, so a failed attach still leaves an entry, and a later remove tries
            // to detach it.
            if (this.activityRefs.get(hashCode) == null) {
                final WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
                this.activityRefs.put(hashCode, weakReference);
                try {
                    activity.getWindow().addOnFrameMetricsAvailableListener(this, this.handler);
                }
                catch (Throwable t) {
                    log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
                }
            }
        }
    }
    
    public void unregister() {
        if (this.registered) {
            LifecycleRegistry.unregister(this);
            // Activities already collected give null from get() and are skipped.
            // removeWindowListener returns early on null.
            final Iterator<Map.Entry<Integer, WeakReference<Activity>>> iterator = this.activityRefs.entrySet().iterator();
            while (iterator.hasNext()) {
                final WeakReference<Activity> weakReference = iterator.next().getValue();
                if (weakReference != null) {
                    this.removeWindowListener(weakReference.get());
                }
            }
            this.activityRefs.clear();
            this.registered = false;
        }
    }
    
    public void removeActivity(final Activity activity) {
        if (activity != null && !this.activityRefs.isEmpty()) {
            final int hashCode = activity.hashCode();
            // Detaches only when the activity was tracked. A second call, for example onStop
            // followed by onDestroy, finds no entry and does nothing.
            if (this.activityRefs.remove(Integer.valueOf(hashCode)) != null) {
                this.removeWindowListener(activity);
            }
        }
    }
    
    public void removeWindowListener(final Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.getWindow().removeOnFrameMetricsAvailableListener(this);
        }
        catch (Throwable t) {
            log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
        }
    }
    
    @Override
    public void onStart(@NotNull final Activity activity) {
        this.addActivity(activity);
    }
    
    @Override
    public void onStop(@NotNull final Activity activity) {
        this.removeActivity(activity);
    }
    
    @Override
    public void onDestroy(@NotNull final Activity activity) {
        this.removeActivity(activity);
    }

    /**
     * 帧事件回调
     */
    public interface FrameMetricsCallback
    {
        /**
         * Called on the handler's thread, since the window listener is registered with that
         * handler.
         */
        void onMetrics(FrameMetricsStats stats);
    }
}
