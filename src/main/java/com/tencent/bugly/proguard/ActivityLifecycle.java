/*
 * Keeps one registry, registered as the Application's activity callbacks, which passes each
 * activity step to a copy of its listener list. The registry counts started activities to tell
 * foreground from background. It also keeps the last twenty steps as text lines for reports. No
 * step arrives until init has been called with the Application, but listeners may register before
 * or after that.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Follows the app's activities and tells its listeners of each step and of the app going to and from the foreground. */
public class ActivityLifecycle {

    /** What a listener of the activities is told. */
    public interface LifecycleCallback {
        void onCreate(Activity activity);

        void onPostCreate(Activity activity);

        void onStart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);

        void onForeground();

        void onBackground();
    }

    /** The one registry: registered on the Application, counts started activities. */
    public static class LifecycleRegistry implements Application.ActivityLifecycleCallbacks {
        public static final LifecycleRegistry INSTANCE = new LifecycleRegistry();
        public static final int MAX_INFO = 20;
        private final List<LifecycleCallback> callbacks = new ArrayList<>();
        /**
         * Holds at most MAX_INFO lines: record drops the oldest line once a twenty-first one
         * arrives.
         */
        private final java.util.LinkedList<String> info = new java.util.LinkedList<>();
        private Application application;
        /**
         * Counts activities between onStart and onStop. init sets it back to zero when it switches
         * to another Application.
         */
        private int started;
        /** The app's state the SDK was started with (`BuglyBuilder.initAppState`). */
        public static volatile String appState;

        public static void setAppState(String state) {
            appState = state;
        }

        /** Follows the activities of the app (of the newest one, should there be another). */
        public static synchronized void init(Application app) {
            // The same Application again changes nothing, so repeated calls never register twice.
            // A different one stops feeding the registry, and the count starts over, because the
            // old app's started activities will send no stops here.
            if (INSTANCE.application != app) {
                if (INSTANCE.application != null) INSTANCE.application.unregisterActivityLifecycleCallbacks(INSTANCE);
                INSTANCE.application = app;
                INSTANCE.started = 0;
                app.registerActivityLifecycleCallbacks(INSTANCE);
            }
        }

        public static void register(LifecycleCallback callback) {
            synchronized (INSTANCE.callbacks) {
                // Null and duplicate listeners are skipped, so each listener hears a step once.
                if (callback != null && !INSTANCE.callbacks.contains(callback)) INSTANCE.callbacks.add(callback);
            }
        }

        public static void unregister(LifecycleCallback callback) {
            synchronized (INSTANCE.callbacks) {
                // A listener that is not in the list leaves it unchanged.
                INSTANCE.callbacks.remove(callback);
            }
        }

        public boolean isAppForeground(Context context) {
            // The context is not read: foreground means at least one activity has started and not
            // yet stopped.
            return started > 0;
        }

        /** The last activity steps, oldest first: time, activity and step. */
        public List<String> getLifecycleInfo() {
            synchronized (info) {
                // Returns a copy, so callers can iterate while new steps keep arriving.
                return new ArrayList<>(info);
            }
        }

        public org.json.JSONArray toJsonArray() {
            return new org.json.JSONArray(getLifecycleInfo());
        }

        private void record(Activity activity, String step) {
            synchronized (info) {
                // Each line reads as "<millis> <activity class> <step>", for example "<millis>
                // com.example.MainActivity onStart".
                info.add(System.currentTimeMillis() + " " + activity.getClass().getName() + " " + step);
                if (info.size() > MAX_INFO) info.removeFirst();
            }
        }

        private List<LifecycleCallback> snapshot() {
            synchronized (callbacks) {
                // Listeners are called on this copy, so a listener can unregister itself or
                // another during a step without breaking the loop. The lock is not held while they
                // run.
                return new ArrayList<>(callbacks);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            record(activity, "onCreate");
            for (LifecycleCallback c : snapshot()) c.onCreate(activity);
        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
            // The platform calls this only from API 29 on. It is forwarded but not recorded in the
            // step history.
            for (LifecycleCallback c : snapshot()) c.onPostCreate(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            record(activity, "onStart");
            // The count rises before listeners run. Taking it from 0 to 1 gives each listener
            // onStart and then onForeground. A second activity started while the first is still
            // started takes it from 1 to 2 and sends only onStart.
            started++;
            for (LifecycleCallback c : snapshot()) {
                c.onStart(activity);
                if (started == 1) c.onForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            record(activity, "onResume");
            for (LifecycleCallback c : snapshot()) c.onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            record(activity, "onPause");
            for (LifecycleCallback c : snapshot()) c.onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            record(activity, "onStop");
            // The count is clamped at zero, so a stop with no matching start (an activity started
            // before init) cannot make it negative. When it reaches zero, each listener gets
            // onBackground right after its onStop.
            started = Math.max(0, started - 1);
            for (LifecycleCallback c : snapshot()) {
                c.onStop(activity);
                if (started == 0) c.onBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            record(activity, "onDestroy");
            for (LifecycleCallback c : snapshot()) c.onDestroy(activity);
        }
    }
}
