/*
 * Tracks activity start and resume times to decide when an app launch should be reported, and runs
 * the report on a shared worker thread. Callers invoke handleActivityStart on each start and
 * recordResume on each resume. The static startTime and resumeTime they share let getLaunchType
 * tell a fresh launch from a move inside the app. Until flushPendingTask saves a process name from
 * the main process, a launch found at start is held as pendingTask and queued later. Each queued
 * task checks the reporting switches in TRun and, for launch mode 2, reports a first launch and a
 * classified launch event before marking the device launch state.
 */
package com.tencent.android.tpush.stat.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.InnerTpnsActivity;
import com.tencent.android.tpush.TpnsActivity;
import com.tencent.android.tpush.common.DeviceUtil;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.stat.ServiceStat;
import com.tencent.tpns.baseapi.base.PushPreferences;
import com.tencent.tpns.baseapi.base.util.CloudManager;
import com.tencent.tpns.baseapi.base.util.CommonWorkingThread;
import com.tencent.tpns.baseapi.base.util.TTask;
import com.tencent.tpns.baseapi.base.util.Util;

import java.util.Set;

public class LaunchReportTask extends TTask {
    private Context context;
    private String className;
    private Intent intent;
    private int launchMode;
    /**
     * Held only while no process name is saved; flushPendingTask or executeTask clears it together
     * with pendingLaunch.
     */
    private static LaunchReportTask pendingTask;
    private static volatile boolean pendingLaunch = false;
    private static String savedProcessName;
    /**
     * Zero means no start since the last resume; handleActivityStart sets it and recordResume
     * clears it.
     */
    private static long startTime = 0L;
    /**
     * Zero before the first resume, so the first start sees a very large delta in getLaunchType
     * and counts as type 2.
     */
    private static long resumeTime = 0L;

    public LaunchReportTask(Context context, Intent intent, String className, int launchMode) {
        super(StringDecoder._se_v1("").intern());
        this.intent = intent;
        this.className = className;
        this.context = context;
        this.launchMode = launchMode;
    }

    private static LaunchReportTask createTask(Activity activity, String triggerSource, int triggerPoint) {
        if (activity == null) {
            TLogger.d(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern());
            return null;
        }
        String className = activity.getComponentName().getClassName();
        Intent intent = activity.getIntent();
        // The application context is kept rather than the activity, and the computed launch type
        // becomes the task's launchMode.
        return new LaunchReportTask(activity.getApplicationContext(), intent, className, triggerPoint);
    }



    private void reportFirstLaunch() {
        // The flag defaults to true and is set false after the report, so the first-launch event
        // is sent once while that stored value lasts. It is sent only in the process that
        // StringUtils.isCurrentProcess matches to the package name.
        if (StringUtils.isCurrentProcess(context, this.context.getPackageName()) &&
                PushPreferences.getBoolean(this.context, StringDecoder._se_v1("").intern(), true)) {
            ServiceStat.reportCustomData4FirstLaunch(this.context);
            PushPreferences.putBoolean(this.context, StringDecoder._se_v1("").intern(), false);
        }
    }

    public static void recordResume(Activity activity, String triggerSource) {
        try {
            if (activity == null) {
                TLogger.w(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern() + triggerSource);
                return;
            }
            resumeTime = System.currentTimeMillis();
            // Clearing startTime makes the next start measure its delta from this resume.
            if (startTime != 0) {
                startTime = 0L;
            }
        } catch (Throwable e) {}
    }

    public static void flushPendingTask(Context content, String processName, String triggerSource) {
        try {
            if (StringUtils.isEmpty(processName)) {
                TLogger.d(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern());
                return;
            }
            if (content == null) {
                TLogger.d(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern());
                return;
            }
            if (!Util.isMainProcess(content)) {
                TLogger.d(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern());
                return;
            }
            // Saving the name makes isPendingValid return true, so later starts run their tasks
            // directly instead of holding them.
            savedProcessName = processName;
            // A held launch is queued once and then forgotten.
            if (pendingLaunch && pendingTask != null) {
                CommonWorkingThread.getInstance().execute(pendingTask);
                pendingLaunch = false;
                pendingTask = null;
            }
        } catch (Throwable e) {}
    }

    private static boolean isPendingValid(Context context) {
        if (context == null) {
            return false;
        }
        // True exactly when flushPendingTask has saved a non-empty process name.
        boolean processMatching = !StringUtils.isEmpty(savedProcessName) || !StringUtils.isEmpty(savedProcessName);
        return processMatching;
    }

    private int checkLaunchInterval(Context context) {
        String trpSuKey = StringDecoder._se_v1("").intern();
        long lastReportValue = PushPreferences.getLong(context, trpSuKey, 0L);
        long currentValue = System.currentTimeMillis();
        // If the stored time is within the interval, it is kept and state 0 is returned. Otherwise
        // the current time is stored and state 1 is returned, so the window always counts from the
        // last launch that fell outside it.
        boolean isWithinInterval = StringUtils.isWithinInterval(currentValue, lastReportValue);
        if (!isWithinInterval) {
            PushPreferences.putLong(context, trpSuKey, currentValue);
        }
        return isWithinInterval ? 0 : 1;
    }

    private void reportLaunch() {
        if (CloudManager.getInstance(context).disableRepLanuEv()) {
            TLogger.d(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern());
            return;
        }

        int type;
        long msgId = 0L;
        // Checked in order: an activity opened from a push gives 3 with the message id from the
        // intent, a data URI with a host gives 2, a matching action plus category gives 1, and
        // anything else, including a null intent, gives 4.
        if (TextUtils.equals(className, TpnsActivity.class.getCanonicalName()) || TextUtils.equals(className, InnerTpnsActivity.class.getCanonicalName())) {
            msgId = TpnsActivity.getMsgIdWithIntent(intent);
            type = 3;
        } else if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null && !StringUtils.isEmpty(uri.getHost())) {
                type = 2;
            } else {
                String action = intent.getAction();
                Set<String> categories = intent.getCategories();
                boolean containsLauncher = categories != null && categories.contains(StringDecoder._se_v1("").intern());
                if (TextUtils.equals(action, StringDecoder._se_v1("").intern()) && containsLauncher) {
                    type = 1;
                } else {
                    type = 4;
                }
            }
        } else {
            type = 4;
        }
        int state = checkLaunchInterval(context);
        ServiceStat.reportLaunchEvent(context, type, state, msgId);
    }

    public static  void handleActivityStart(Activity activity, String triggerSource) {
        try {
            if (activity == null) {
                TLogger.w(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern() + triggerSource);
                return;
            }
            int type = getLaunchType();
            // Before a process name is saved, only a type 2 launch is held; type 1 starts are
            // dropped and startTime stays 0.
            if (!isPendingValid(activity)) {
                if (type == 2) {
                    pendingLaunch = true;
                    pendingTask = createTask(activity, triggerSource, type);
                }
            }else {
                // Type -1 reports nothing, but startTime is still set, so later starts return -1
                // until the next resume.
                if (type > 0) {
                    executeTask(activity, triggerSource, type);
                }
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
            }
        } catch (Throwable e) {}
    }

    private static void executeTask(Activity activity, String triggerSource, int triggerPoint) {
        try {
            LaunchReportTask task = createTask(activity, triggerSource, triggerPoint);
            if (task != null) {
                CommonWorkingThread.getInstance().execute(task);
            }
            // Any held launch is discarded here, so flushPendingTask cannot queue it after this
            // one.
            pendingTask = null;
            pendingLaunch = false;
        } catch (Throwable e) {
            String errorInfo = StringDecoder._se_v1("").intern() + e.getMessage();
            TLogger.d(StringDecoder._se_v1("").intern(), errorInfo);
        }
    }

    private static int getLaunchType() {
        synchronized (LaunchReportTask.class) {
            long currentTime = System.currentTimeMillis();
            long delta = currentTime - resumeTime;
            // With startTime 0: a resume 40 s ago gives delta 40000, above 30000, so type 2; 12 s
            // ago gives 12000, between 8000 and 30000, so type 1; 5 s ago gives -1. A nonzero
            // startTime always gives -1.
            if (startTime != 0 || delta <= 30000) {
                if (startTime != 0 || delta <= 8000) {
                    return  -1;
                }
                return  1;
            }
            return  2;
        }
    }

    @Override
    public void TRun() {
        String tag = StringDecoder._se_v1("").intern();
        if (this.context == null) {
            TLogger.d(tag,StringDecoder._se_v1("").intern());
            return;
        }

        if (!StringUtils.isReportEnabled(this.context)) {
            TLogger.d(tag,StringDecoder._se_v1("").intern());
            return;
        }
        // A positive block flag stops the task before the launch state is set.
        if (StringUtils.getBlockFlag(this.context) > 0) {
            TLogger.d(tag,StringDecoder._se_v1("").intern());
            return;
        }

        // Only tasks created from type 2 launches send reports; type 1 tasks go straight to
        // setting the launch state.
        if (this.launchMode == 2) {
            reportFirstLaunch();
            reportLaunch();
        }
        DeviceUtil.setLaunchState(this.context, true);
    }
}
