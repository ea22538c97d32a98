/*
 * Tracks app sessions using timestamps and strings kept in SharedPreferences, and tells registered
 * listeners about each new or changed session id. onPause records the time and activity name on
 * the monitor thread; onResume and reportIfDue create a new id when more than interval
 * milliseconds have passed since a stored timestamp. setEnabled(true) registers for lifecycle
 * callbacks, takes a first snapshot and starts the self-rescheduling Poller; setEnabled(false)
 * unregisters and cancels it. One shared instance is handed out by getInstance.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.proguard.ActivityLifecycle.LifecycleRegistry;
import com.tencent.bugly.proguard.ActivityLifecycle.LifecycleCallback;

import java.util.ArrayList;
import java.util.List;

public class UploadController implements LifecycleCallback {
    /**
     * Default of 30 seconds, used both as the session timeout and as the Poller period.
     */
    public static final long DEFAULT_INTERVAL_MILLIS = 30000;
    public static final String KEY_UNUSED_1 = "";
    public static final String KEY_UNUSED_2 = "";
    public static final String KEY_UNUSED_3 = "";
    public static final String KEY_UNUSED_4 = "";
    public static final String KEY_UNUSED_5 = "";
    public static final String KEY_UNUSED_6 = "";
    /**
     * Exclusive upper bound for setInterval: one day in milliseconds.
     */
    public static final long ONE_DAY_MILLIS = 86400000;
    public long interval;
    public List<Listener> listeners;
    public boolean enabled;
    /**
     * Set once by reportIfDue and never reset in this class, so that report can happen only once
     * per instance.
     */
    public boolean reported;
    /**
     * Last value seen by the Poller; each fresh read is compared against it to detect a change.
     */
    public String lastValue;
    public Poller poller;
    public final SharedPreferences prefs;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public static volatile UploadController instance;

    public interface Listener {
        void onNotify(String sessionId, boolean foreground);
    }

    public static UploadController getInstance() {
        if (instance == null) {
            synchronized (UploadController.class) {
                if (instance == null) {
                    instance = new UploadController();
                }
            }
        }
        return instance;
    }

    public UploadController() {
        interval = DEFAULT_INTERVAL_MILLIS;
        listeners = new ArrayList<>();
        enabled = false;
        reported = false;
        lastValue = "";
        poller = new Poller();
        prefs = SharedPreferencesManager.getInstance().getSharedPreferences(
                ContextHolder.getContext(),
                StringDecoder._se_v1("").intern(),
                true
        );
        log.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    // Re-reads the stored session id periodically and notifies listeners when it has changed.
    public class Poller implements Runnable {
        public Poller() {
        }

        @Override
        public void run() {
            String currentSessionId = readLastValue();
            // Example: with lastValue "x" and a read of "y", listeners get "y" with foreground
            // false, then "y" is stored so the next polls stay silent until the value changes
            // again.
            if (!lastValue.equals(currentSessionId)) {
                notifyListeners(currentSessionId, false);
                lastValue = currentSessionId;
            }
            // Reschedules itself after every run, so polling continues each interval until
            // setEnabled(false) cancels the poller.
            ThreadManager.runInMonitorThread(this, interval);
        }
    }

    // Runs at most once while enabled; starts a new session when the stored timestamp is older than the interval.
    public void reportIfDue() {
        if (!enabled || reported) return;
        // Marked before the time check, so a call that finds no session due still uses up the
        // single run.
        reported = true;

        String key = StringDecoder._se_v1("").intern();
        long lastTimeMillis = prefs.getLong(key, 0);
        long currentTimeMillis = System.currentTimeMillis();

        // A missing timestamp reads as 0, which makes the gap huge and starts a session; with
        // interval 30000, last 1000 and now 40000 the gap of 39000 also qualifies, while now 20000
        // does not. Negative stored values never qualify.
        if (lastTimeMillis >= 0 && currentTimeMillis - lastTimeMillis > interval) {
            String sessionId = generateId();
            notifyListeners(sessionId, false);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, currentTimeMillis);
            editor.putString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            editor.apply();

            log.Logger2.INSTANCE.info(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + sessionId
                            + StringDecoder._se_v1("").intern() + interval
                            + StringDecoder._se_v1("").intern() + currentTimeMillis
                            + StringDecoder._se_v1("").intern() + lastTimeMillis
                            + StringDecoder._se_v1("").intern()
            );
        }
    }

    public void setInterval(long interval) {
        // Values outside the open range (0, one day) are ignored: 0, -5 or 86400000 leave the
        // current interval unchanged.
        if (interval > 0 && interval < ONE_DAY_MILLIS) {
            this.interval = interval;
        }
    }

    public void addListener(Listener listener) {
        // Duplicates are detected with equals, so adding the same listener twice still notifies it
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void notifyListeners(String sessionId, boolean foreground) {
        // Listeners run synchronously, in the order added, on whichever thread calls this: the
        // caller of setEnabled or the monitor thread.
        for (Listener listener : listeners) {
            listener.onNotify(sessionId, foreground);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            LifecycleRegistry.register(this);
            // Taken before the Poller is scheduled, so its first run only notifies when the stored
            // value differs from this snapshot; listeners still receive the snapshot right away.
            lastValue = readLastValue();
            notifyListeners(lastValue, false);
            // The first poll waits one interval rather than running at once.
            ThreadManager.runInMonitorThread(poller, interval);
        } else {
            LifecycleRegistry.unregister(this);
            ThreadManager.cancelFromMonitorThread(poller);
        }
    }

    public String readLastValue() {
        return prefs.getString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Background and foreground events have no effect; session timing here depends only on onPause
     * and onResume.
     */
    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    public final String generateId() {
        String sessionId = SessionIdUtil.generateMd5Id();
        // Stores the new id before returning it; apply writes to disk asynchronously.
        prefs.edit().putString(StringDecoder._se_v1("").intern(), sessionId).apply();
        return sessionId;
    }

    @Override
    public void onResume(Activity activity) {
        // Runs on the monitor thread with no delay; unlike reportIfDue it may run on every resume
        // and passes foreground true to listeners.
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public void run() {
                long lastTimeMillis = prefs.getLong(StringDecoder._se_v1("").intern(), 0);
                String lastActivity = prefs.getString(StringDecoder._se_v1("").intern(), "");
                long currentTimeMillis = System.currentTimeMillis();

                if (lastTimeMillis >= 0 && currentTimeMillis - lastTimeMillis > interval) {
                    String sessionId = generateId();
                    notifyListeners(sessionId, true);

                    log.Logger2.INSTANCE.info(
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern() + sessionId
                                    + StringDecoder._se_v1("").intern() + interval
                                    + StringDecoder._se_v1("").intern() + currentTimeMillis
                                    + StringDecoder._se_v1("").intern() + lastTimeMillis
                                    + StringDecoder._se_v1("").intern() + lastActivity
                    );
                }
            }
        }, 0);
    }

    @Override
    public void onPause(Activity activity) {
        // The class name is taken on the calling thread so the posted task captures only a string,
        // not the activity.
        final String activityName = activity.getClass().getName();
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public void run() {
                // Records the pause time and activity name in one editor; apply commits them
                // asynchronously.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(StringDecoder._se_v1("").intern(), System.currentTimeMillis());
                editor.putString(StringDecoder._se_v1("").intern(), activityName);
                editor.apply();
            }
        }, 0);
    }

    /**
     * The remaining activity callbacks have no effect.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onPostCreate(Activity activity) {
    }
}
