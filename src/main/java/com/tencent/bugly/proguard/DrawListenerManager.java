/*
 * Fans one ViewTreeObserver draw callback out to every registered DrawListener. While at least one
 * listener exists, it hooks itself onto the decor view of each started activity. Adding the first
 * listener hooks the current activity from DeviceUtil and registers for lifecycle callbacks. After
 * that, onStart hooks and onStop/onDestroy unhook. Removing the last listener schedules run() on
 * the main thread, which tears everything down only if the list is still empty by then.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.view.ViewTreeObserver;

import androidx.annotation.RequiresApi;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.proguard.ActivityLifecycle.LifecycleRegistry;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

@RequiresApi(api = 16)
public final class DrawListenerManager extends ActivityCallbackBase implements ViewTreeObserver.OnDrawListener, Runnable {
    public static final String EMPTY = "";
    /**
     * Teardown waits this long (one second), so a listener added within that window keeps the
     * existing hooks, because run() bails out when the list is non-empty.
     */
    public static final long DELAY_MS = 1000L;
    public final ArrayList<DrawListener> listeners = new ArrayList<>();
    /**
     * Keyed by Activity.hashCode() and held weakly, so tracking never keeps an activity alive;
     * get() may yield null, which removeDrawListener ignores.
     */
    public final HashMap<Integer, WeakReference<Activity>> activityRefs = new HashMap<>();
    /**
     * Guards against registering with LifecycleRegistry twice and lets run() unregister only what
     * was registered.
     */
    public boolean registered = false;

    /**
     * The instance is created when Holder is first loaded, which happens on the first
     * getInstance() call.
     */
    public static class Holder {
        public static final DrawListenerManager INSTANCE = new DrawListenerManager();
    }

    public interface DrawListener {
        void onDraw2();
    }

    public static DrawListenerManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    public int getActivityCount() {
        return this.activityRefs.size();
    }

    public int getListenerCount() {
        return this.listeners.size();
    }

    /**
     * Each removal that empties the list schedules another delayed run(); extra runs are harmless
     * because run() re-checks emptiness.
     */
    public void removeListener(DrawListener injectionListener) {
        if (injectionListener != null) {
            this.listeners.remove(injectionListener);
            if (this.listeners.isEmpty()) {
                ThreadManager.runInMainThread(this, DELAY_MS);
            }
            log.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), injectionListener.toString());
        }
    }

    // Detaches all draw hooks once no listener is left
    @Override // java.lang.Runnable
    public void run() {
        // A listener may have been added during the delay; keep the hooks in that case.
        if (!this.listeners.isEmpty()) {
            return;
        }
        if (this.registered) {
            LifecycleRegistry.unregister(this);
            this.registered = false;
        }
        // Unhooks every tracked activity still reachable; cleared weak references produce null,
        // which removeDrawListener skips.
        Iterator<Map.Entry<Integer, WeakReference<Activity>>> it = this.activityRefs.entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            WeakReference<Activity> value = it.next().getValue();
            if (value != null) {
                removeDrawListener(value.get());
            }
        }
        this.activityRefs.clear();
    }

    public void watchActivity(Activity activity) {
        // Without listeners there is nothing to forward, and an activity already tracked is
        // skipped so the same OnDrawListener is never added twice to its observer.
        if (activity == null || this.listeners.isEmpty() || this.activityRefs.get(Integer.valueOf(activity.hashCode())) != null) {
            return;
        }
        this.activityRefs.put(Integer.valueOf(activity.hashCode()), new WeakReference<>(activity));
        try {
            activity.getWindow().getDecorView().getViewTreeObserver().addOnDrawListener(this);
        } catch (Throwable th) {
            log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), th);
        }
    }

    public void unwatchActivity(Activity activity) {
        // remove() returns null for an activity that was never tracked, so only hooked activities
        // get unhooked.
        if (activity == null || this.activityRefs.isEmpty() || this.activityRefs.remove(Integer.valueOf(activity.hashCode())) == null) {
            return;
        }
        removeDrawListener(activity);
    }

    public void removeDrawListener(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
        } catch (Throwable th) {
            log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), th);
        }
    }

    /**
     * Duplicates are ignored; the current activity is hooked immediately rather than waiting for
     * its next onStart.
     */
    public void addListener(DrawListener injectionListener) {
        if (injectionListener == null || this.listeners.contains(injectionListener)) {
            return;
        }
        this.listeners.add(injectionListener);
        Reference<Activity> currentActivityRef = DeviceUtil.getInstance().activityRef;
        watchActivity(currentActivityRef == null ? null : currentActivityRef.get());
        if (!this.registered) {
            LifecycleRegistry.register(this);
            this.registered = true;
        }
        log.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), injectionListener.toString());
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public void onDraw() {
        // The try wraps the whole loop, so a throwing listener also skips the listeners after it
        // for that frame.
        try {
            Iterator<DrawListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onDraw2();
            }
        } catch (Throwable unused) {
        }
    }

    @Override // com.tencent.bugly.proguard.ActivityCallbackBase
    public void onDestroy(@NotNull Activity activity) {
        unwatchActivity(activity);
    }

    @Override // com.tencent.bugly.proguard.ActivityCallbackBase
    public void onStart(@NotNull Activity activity) {
        watchActivity(activity);
    }

    /**
     * Both onStop and onDestroy unhook; after onStop the entry is gone, so the later onDestroy
     * returns early.
     */
    @Override // com.tencent.bugly.proguard.ActivityCallbackBase
    public void onStop(@NotNull Activity activity) {
        unwatchActivity(activity);
    }
}
