/*
 * Singleton that fans activity create and destroy events out to a set of monitor listeners, active
 * only while fragment lifecycle observers are registered. addObserver starts it on first use,
 * which registers the built-in monitors and the activity callbacks, then hands the observer to
 * every monitor. removeObserver withdraws the observer from each monitor and stops the dispatcher
 * once none remain, so a later addObserver starts it again. Both sets are copy-on-write, so
 * dispatch loops can run while entries are added or removed.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.bugly.proguard.ActivityLifecycle.LifecycleRegistry;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class LifecycleDispatcher {
    public static final String TAG = "";
    /**
     * Filled by start and emptied by stop; the callbacks read it through getInstance rather than a
     * field reference.
     */
    public CopyOnWriteArraySet<ActivityMonitorListener> listeners = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet<FragmentLifecycleListener> observers = new CopyOnWriteArraySet<>();
    /**
     * Guards start and stop so that repeated calls neither register the callbacks twice nor
     * unregister them twice.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    public ActivityLifecycleCallbacks activityCallbacks = new ActivityLifecycleCallbacks();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    public static final class InstanceHolder {
        public static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();
    }

    public static LifecycleDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class ActivityLifecycleCallbacks extends ActivityCallbackBase {
        @Override
        public void onCreate(@NotNull Activity activity) {
            // Activity creation is forwarded as onActivityStarted, and only to listeners whose
            // shouldMonitor accepts this activity.
            for (ActivityMonitorListener listener : LifecycleDispatcher.getInstance().listeners) {
                if (listener.shouldMonitor(activity)) {
                    listener.onActivityStarted(activity);
                }
            }
        }

        @Override
        public void onDestroy(@NotNull Activity activity) {
            // Destruction maps to onActivityStopped, with the same per-listener filter.
            for (ActivityMonitorListener listener : LifecycleDispatcher.getInstance().listeners) {
                if (listener.shouldMonitor(activity)) {
                    listener.onActivityStopped(activity);
                }
            }
        }
    }

    public void addObserver(FragmentLifecycleListener fragmentLifecycleListener) {
        if (fragmentLifecycleListener != null) {
            this.observers.add(fragmentLifecycleListener);
            // Starting first fills the monitor set, so the loop below can hand the new observer to
            // the built-in monitors.
            if (!this.started.get()) {
                start();
            }
            for (ActivityMonitorListener listener : this.listeners) {
                listener.addListener(fragmentLifecycleListener);
            }
        }
    }

    public void removeObserver(FragmentLifecycleListener fragmentLifecycleListener) {
        // Calls made while stopped are ignored, including for observers that were never added.
        if (fragmentLifecycleListener != null && this.started.get()) {
            this.observers.remove(fragmentLifecycleListener);
            for (ActivityMonitorListener listener : this.listeners) {
                listener.removeListener(fragmentLifecycleListener);
            }
            // Removing the last observer stops dispatch and drops the built-in monitors until the
            // next addObserver.
            if (this.observers.size() == 0) {
                stop();
            }
        }
    }

    public void start() {
        String tag = StringDecoder.decode("").intern();
        if (!this.started.get()) {
            this.started.compareAndSet(false, true);

            // Each monitor is added in its own try, so a failure obtaining one is logged and the
            // rest, plus callback registration, still go ahead; the app-state monitor is added
            // only when AndroidVersion.isOverO is true.
            try {
                if (AndroidVersion.isOverO()) {
                    this.listeners.add(AppStateListener2.getInstance());
                }
            } catch (Throwable e) {
                log.Logger2.INSTANCE.warn(tag,
                        StringDecoder.decode("").intern());
            }
            try {
                this.listeners.add(FragmentLifecycleMonitor2.getInstance());
            } catch (Throwable th2) {
                log.Logger2.INSTANCE.warn(tag,
                        StringDecoder.decode("").intern());
            }
            try {
                this.listeners.add(DescriptorMappings.getInstance());
            } catch (Throwable th3) {
                log.Logger2.INSTANCE.warn(tag,
                        StringDecoder.decode("").intern());
            }
            // Registered after the monitors are in place so the first lifecycle events already
            // find listeners.
            LifecycleRegistry.register(this.activityCallbacks);
            log.Logger2.INSTANCE.info(tag,
                    StringDecoder.decode("").intern());
        }
    }

    public final void stop() {
        String tag = StringDecoder.decode("").intern();
        if (this.started.get()) {
            this.started.compareAndSet(true, false);
            // Callbacks are unregistered before the monitors are removed, so no event is
            // dispatched to a half-emptied set.
            LifecycleRegistry.unregister(this.activityCallbacks);
            try {
                // Removed regardless of Android version; removing an element the set does not hold
                // leaves it unchanged.
                this.listeners.remove(AppStateListener2.getInstance());
            } catch (Throwable e) {
                log.Logger2.INSTANCE.warn(tag,
                        StringDecoder.decode("").intern());
            }
            try {
                this.listeners.remove(FragmentLifecycleMonitor2.getInstance());
            } catch (Throwable th2) {
                log.Logger2.INSTANCE.warn(tag,
                        StringDecoder.decode("").intern());
            }
            try {
                this.listeners.remove(DescriptorMappings.getInstance());
            } catch (Throwable th3) {
                log.Logger2.INSTANCE.warn(tag,
                        StringDecoder.decode("").intern());
            }
            log.Logger2.INSTANCE.info(tag,
                    StringDecoder.decode("").intern());
        }
    }
}
