/*
 * Tracks app sessions and foreground/background state through static fields shared with a nested
 * activity lifecycle listener, and schedules user-info uploads through one static
 * UserInfoReporter. startMonitor() must run first: it creates the reporter, registers the listener
 * and then schedules the start report, either at once or after the callback timeout. On resume,
 * the time since the last pause is compared with the session interval to decide whether a new
 * session begins. Every flushCount-th session uploads with the enabled flag. Returning from a long
 * background period triggers a report.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.biz.UserInfoBean;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AppLifecycleManager {
    public static final long SECOND_MS = 1000L;
    /**
     * Default session gap: 30 000 ms of idle time between pause and resume starts a new session.
     */
    public static final long SHORT_DELAY_MS = 30 * SECOND_MS;
    /**
     * Default minimum gap of 300 000 ms between delayed uploads scheduled from onResume.
     */
    public static final long MEDIUM_DELAY_MS = 300 * SECOND_MS;
    /**
     * Delay of 21 600 000 ms, i.e. six hours, passed to scheduleCheck after the start report.
     */
    public static final long LONG_DELAY_MS = 21600 * SECOND_MS;
    public static final int DEFAULT_FLUSH_COUNT = 10;
    public static final int PLUGIN_CODE = 1001;
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;

    /**
     * Created by startMonitor(); the methods that dereference it assume that call has already
     * happened.
     */
    public static UserInfoReporter storage = null;
    public static boolean initialized = false;
    public static long sceneInterval = SHORT_DELAY_MS;
    /**
     * Only ever set to positive values, so the modulo in onResume never divides by zero.
     */
    public static int flushCount = DEFAULT_FLUSH_COUNT;
    public static long flushInterval = MEDIUM_DELAY_MS;
    /**
     * Time of the last delayed upload scheduled from onResume, used to space those uploads by
     * flushInterval.
     */
    public static long lastResumeTime;
    public static int sessionCount = 0;
    /**
     * When positive, replaces sceneInterval as the session gap in onResume; zero means no
     * override.
     */
    public static long sceneOverrideMs = 0;
    public static boolean enabled = true;
    public static long backgroundStartTime = 0;
    public static long backgroundThresholdMs = SECOND_MS;
    public static boolean inBackground = false;
    public static ActivityLifecycle.LifecycleCallback foregroundListener = null;
    public static Class<?> activityClass = null;
    public static long lastStartTime;
    /**
     * Starts at 0, so the first resume sees an idle time equal to the current epoch time and
     * always opens a new session.
     */
    public static long pauseTime;

    /**
     * A non-positive threshold falls back to 1000 ms; for example, setBackgroundState(true, 0)
     * leaves the threshold at 1000.
     */
    public static void setBackgroundState(boolean isBackground, long threshold) {
        inBackground = isBackground;
        if (threshold > 0) {
            backgroundThresholdMs = threshold;
        } else {
            backgroundThresholdMs = SECOND_MS;
        }
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    public static void init(Context context, CrashOptions options) {
        scheduleReport(context, options);
    }

    /**
     * Returns false only when a stored record matches the current app version, has c equal to 1
     * and has f at or after today's start. In that case, if its g is not positive, an async upload
     * is also started. No records, a non-positive day start or no such record all return true.
     * Requires storage to be set.
     */
    public static boolean checkUserLimit(Context context) {
        UserInfoManager manager = UserInfoManager.getInstance(context);
        String processName = manager.processName;
        List<UserInfoBean> records = storage.queryUserInfos(processName);
        if (records == null) {
            return true;
        }
        for (int i = 0; i < records.size(); i++) {
            UserInfoBean record = records.get(i);
            if (record.o.equals(manager.appVersion) && record.c == FLAG_ON) {
                long dayStart = CommonUtils.todayStartMillis();
                if (dayStart <= 0) {
                    return true;
                }
                if (record.f >= dayStart) {
                    if (record.g <= 0) {
                        storage.uploadAsync(false);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only positive strategy values override the current settings; zero or negative values keep
     * them.
     */
    public static void applyStrategy(StrategyBean strategy, boolean oldFormat) {
        if (strategy != null) {
            if (strategy.u > 0) {
                sceneInterval = strategy.u;
            }
            if (strategy.s > 0) {
                flushCount = strategy.s;
            }
            if (strategy.t > 0) {
                flushInterval = strategy.t;
            }
        }
    }

    /**
     * Joins the current time string, s1 and s2 with the same separator and appends a fixed suffix.
     */
    public static String buildKey(String s1, String s2) {
        String time = CommonUtils.currentTimeString();
        String separator = StringDecoder._se_v1("").intern();
        return time
                + separator + s1
                + separator + s2
                + StringDecoder._se_v1("").intern();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Runs once until release(). Failures in lifecycle registration are logged, and initialized is
     * still set, so a later call does not retry. A positive callback timeout from the options
     * delays scheduleReport by that amount on the task executor.
     */
    public static void startMonitor(Context context, CrashOptions options) {
        if (!initialized) {
            enabled = UserInfoManager.getInstance(context).enabled;
            storage = new UserInfoReporter(context, enabled);
            try {
                updateForegroundState(context);
                Context appContext = context.getApplicationContext();
                if (appContext instanceof Application) {
                    ActivityLifecycle.LifecycleRegistry.init((Application) appContext);
                    registerListener();
                }
            } catch (Throwable e) {
                BuglyLog.logError(e);
            }
            initialized = true;
            long callbackTimeout = 0;
            if (options != null) {
                activityClass = options.getCallbackClass();
                callbackTimeout = options.getTimeout();
            }
            final CrashOptions finalOptions = options;
            if (callbackTimeout <= 0) {
                scheduleReport(context, finalOptions);
            } else {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppLifecycleManager.init(context, finalOptions);
                    }
                }, callbackTimeout);
            }
        }
    }

    /**
     * storage is kept, so a later startMonitor() replaces it with a new reporter.
     */
    public static void release(Context context) {
        if (initialized && context != null) {
            unregisterListener();
            initialized = false;
        }
    }

    /**
     * When send-immediately is off, the daily limit is not checked and the report goes ahead. When
     * it is on, checkUserLimit() must return true first. Nothing is scheduled while enabled is
     * false.
     */
    public static void scheduleReport(Context context, CrashOptions options) {
        boolean sendNow = false;
        if (options != null) {
            sendNow = options.isSendImmediately();
            options.isReportEnabled();
        }
        if (!sendNow || checkUserLimit(context)) {
            if (enabled) {
                reportStart();
                storage.scheduleNextCheck();
                storage.scheduleCheck(LONG_DELAY_MS);
            }
        }
    }

    /**
     * Records the start time that onResume later subtracts to compute sampleTime.
     */
    public static void reportStart() {
        lastStartTime = System.currentTimeMillis();
        storage.scheduleUpload(FLAG_ON, true, 0);
        BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    public static void reportStop() {
        if (AppLifecycleManager.storage != null) {
            storage.scheduleUpload(2, false, 0);
        }
    }

    public static void registerListener() {
        try {
            // One listener instance is created and reused across register and unregister cycles.
            if (foregroundListener == null) {
                foregroundListener = new ActivityLifecycleListener();
            }
            ActivityLifecycle.LifecycleRegistry.register(foregroundListener);
        } catch (Exception e) {
            // Falls back to printing the stack trace when logWarning returns false.
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        }
    }

    public static void unregisterListener() {
        try {
            if (AppLifecycleManager.foregroundListener != null) {
                ActivityLifecycle.LifecycleRegistry.unregister(AppLifecycleManager.foregroundListener);
            }
        } catch (Exception e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without an existing UserInfoManager nothing is recorded. In the background case the time is
     * stored so onForeground can measure the background duration.
     */
    public static void updateForegroundState(Context context) {
        UserInfoManager instance = UserInfoManager.peekInstance();
        if (instance == null) {
            return;
        }
        if (ActivityLifecycle.LifecycleRegistry.INSTANCE.isAppForeground(context)) {
            instance.setAppForeground(true);
        } else {
            backgroundStartTime = System.currentTimeMillis();
        }
    }

    public static long setLastResumeTime(long v) {
        return lastResumeTime = v;
    }

    public static long setBackgroundStartTime(long v) {
        return backgroundStartTime = v;
    }

    public static long setPauseTime(long v) {
        return pauseTime = v;
    }

    /**
     * A negative value takes the strategy's u value, zero disables the override, and a positive
     * value is used directly.
     */
    public static void setSceneOverrideMs(long ms) {
        if (ms < 0) {
            sceneOverrideMs = StrategyManager.peekInstance().getStrategy().u;
        } else {
            sceneOverrideMs = ms;
        }
    }

    /**
     * Post-increment: returns the old count, so getSessionCount() afterwards gives the new one.
     */
    public static int nextSessionCount() {
        return sessionCount++;
    }

    public static int getSessionCount() {
        return sessionCount;
    }

    public static long getLastResumeTime() {
        return lastResumeTime;
    }

    public static long getBackgroundStartTime() {
        return backgroundStartTime;
    }

    public static long getPauseTime() {
        return pauseTime;
    }

    public static long getLastStartTime() {
        return lastStartTime;
    }

    public static Class getActivityClass() {
        return activityClass;
    }

    public static long getSceneInterval() {
        return sceneInterval;
    }

    public static long getSceneOverrideMs() {
        return sceneOverrideMs;
    }

    public static int getFlushCount() {
        return flushCount;
    }

    public static long getFlushInterval() {
        return flushInterval;
    }

    public static long getBackgroundThreshold() {
        return backgroundThresholdMs;
    }

    public static class ActivityLifecycleListener implements ActivityLifecycle.LifecycleCallback {

        @Override
        public void onPostCreate(@NotNull Activity activity) {
        }

        @Override
        public void onResume(@NotNull Activity activity) {
            // The activity is handed to DeviceUtil before the class filter, so every resumed
            // activity is recorded there.
            DeviceUtil.getInstance().setActivity(activity);
            String activityName = activity.getClass().getName();
            if (AppLifecycleManager.getActivityClass() != null) {
                if (!AppLifecycleManager.getActivityClass().getName().equals(activityName)) {
                    return;
                }
            }
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[]{activityName});
            UserInfoManager userManager = UserInfoManager.peekInstance();
            if (userManager != null) {
                userManager.initialState = activityName;
                long currentTime = System.currentTimeMillis();
                userManager.sessionStart = currentTime;
                // Time from the last start report to this resume.
                userManager.sampleTime = currentTime - AppLifecycleManager.getLastStartTime();
                long idleTime = currentTime - AppLifecycleManager.getPauseTime();
                // Example: with no override and sceneInterval 30 000, a pause at t and a resume at
                // t+40 000 gives an idle time of 40 000 > 30 000, so a new session starts.
                long sceneMs = AppLifecycleManager.getSceneOverrideMs() > 0 ? AppLifecycleManager.getSceneOverrideMs() : AppLifecycleManager.getSceneInterval();
                // Idle longer than the session interval starts a new session
                if (idleTime > sceneMs) {
                    userManager.regenerateUuid();
                    AppLifecycleManager.nextSessionCount();
                    LogState state = LogState.INFO;
                    BuglyLog.logWithState(state, StringDecoder._se_v1("").intern(),
                            new Object[]{idleTime / AppLifecycleManager.SECOND_MS,
                                    AppLifecycleManager.sceneInterval / AppLifecycleManager.SECOND_MS});
                    // With flushCount 10, the 10th, 20th and later sessions upload with the
                    // enabled flag; other sessions upload with false.
                    if (AppLifecycleManager.getSessionCount() % AppLifecycleManager.getFlushCount() == 0) {
                        AppLifecycleManager.storage.scheduleUpload(4, AppLifecycleManager.enabled, 0L);
                    } else {
                        AppLifecycleManager.storage.scheduleUpload(4, false, 0L);
                        long nowMs = System.currentTimeMillis();
                        // At most one delayed upload is scheduled per flushInterval;
                        // lastResumeTime marks the last one.
                        if (nowMs - AppLifecycleManager.getLastResumeTime() > AppLifecycleManager.flushInterval) {
                            AppLifecycleManager.setLastResumeTime(nowMs);
                            BuglyLog.logWithState(state, StringDecoder._se_v1("").intern());
                            if (AppLifecycleManager.enabled) {
                                AppLifecycleManager.storage.scheduleUploadAfter(AppLifecycleManager.flushInterval);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onStart(@NotNull Activity activity) {
            String activityName = activity.getClass().getName();
            BuglyLog.debug(StringDecoder._se_v1("").intern(),
                    new Object[]{activityName});
        }

        @Override
        public void onStop(@NotNull Activity activity) {
            String activityName = activity.getClass().getName();
            BuglyLog.debug(StringDecoder._se_v1("").intern(),
                    new Object[]{activityName});
        }

        @Override
        public void onCreate(@NotNull Activity activity) {
            String activityName = activity.getClass().getName();
            if (AppLifecycleManager.getActivityClass() != null) {
                if (!AppLifecycleManager.getActivityClass().getName().equals(activityName)) {
                    return;
                }
            }
            BuglyLog.debug(StringDecoder._se_v1("").intern(),
                    new Object[]{activityName});
        }

        @Override
        public void onDestroy(@NotNull Activity activity) {
            String activityName = activity.getClass().getName();
            if (AppLifecycleManager.getActivityClass() != null) {
                if (!AppLifecycleManager.getActivityClass().getName().equals(activityName)) {
                    return;
                }
            }
            BuglyLog.debug(StringDecoder._se_v1("").intern(),
                    new Object[]{activityName});
        }

        @Override
        public void onPause(@NotNull Activity activity) {
            String activityName = activity.getClass().getName();
            if (AppLifecycleManager.getActivityClass() != null) {
                if (!AppLifecycleManager.getActivityClass().getName().equals(activityName)) {
                    return;
                }
            }
            BuglyLog.debug(StringDecoder._se_v1("").intern(),
                    new Object[]{activityName});
            UserInfoManager userManager = UserInfoManager.peekInstance();
            if (userManager != null) {
                long currentTime = System.currentTimeMillis();
                userManager.lastForegroundTime = currentTime;
                // Session length from the last resume to this pause, clamped to 0 if the clock
                // went backwards.
                userManager.lastBackgroundTime = currentTime - userManager.sessionStart;
                // Read by the next onResume to measure the idle time.
                AppLifecycleManager.setPauseTime(currentTime);
                if (userManager.lastBackgroundTime < 0) {
                    userManager.lastBackgroundTime = 0;
                }
                userManager.initialState = StringDecoder._se_v1("").intern();
            }
        }

        @Override
        public void onBackground() {
            // The start time is recorded only when background tracking was turned on through
            // setBackgroundState.
            if (AppLifecycleManager.isInBackground()) {
                AppLifecycleManager.setBackgroundStartTime(System.currentTimeMillis());
            }
            UserInfoManager peeked = UserInfoManager.peekInstance();
            peeked.setAppForeground(false);
        }

        @Override
        public void onForeground() {
            UserInfoManager peeked = UserInfoManager.peekInstance();
            peeked.setAppForeground(true);
            if (AppLifecycleManager.isInBackground()) {
                // A zero start time means no background start was recorded. Example: with the
                // default 1000 ms threshold, 5000 ms in the background triggers a report and 800
                // ms does not.
                if (AppLifecycleManager.getBackgroundStartTime() != 0L
                        && System.currentTimeMillis() - AppLifecycleManager.getBackgroundStartTime() > AppLifecycleManager.getBackgroundThreshold()) {
                    BuglyLog.info(new StringBuilder(StringDecoder._se_v1("").intern())
                            .append(AppLifecycleManager.getBackgroundStartTime())
                            .append(StringDecoder._se_v1("").intern())
                            .append(AppLifecycleManager.getBackgroundThreshold())
                            .toString());
                    // The report runs on the task executor rather than inside the lifecycle
                    // callback.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            AppLifecycleManager.storage.triggerReport(4);
                        }
                    }, 0);
                }
            }
        }
    }
}
