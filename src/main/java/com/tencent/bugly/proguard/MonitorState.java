/*
 * Holds process-wide switches for the monitor and checks whether the SDK's user metadata is
 * complete enough to run. ensureAppInfo fills a missing app version and build number from the
 * application context, then tests app id, key and version. buildAppInfoString builds a text made
 * of one fragment for each missing piece. runOnMonitorThread reads the enabled switch at each
 * call, so setEnabled only affects work dispatched after it.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.thread.ThreadManager;
import app.report.CrashSdk;

public class MonitorState {
    public static boolean flag;
    public static boolean enabled = true;
    public static final String TAG = "";

    /**
     * Returns false at once when no application is registered, because the context is needed to
     * read the version. Filled values are written into the shared UserMeta, so later readers see
     * them too.
     */
    public static boolean ensureAppInfo() {
        if (CrashSdk.application == null) {
            return false;
        }

        UserMeta meta = CrashSdk.userMeta;
        if (TextUtils.isEmpty(meta.appVersion)) {
            Context context = CrashSdk.application.getApplicationContext();
            meta.appVersion = com.tencent.rmonitor.common.util.b_2.b(context);
        }

        if (TextUtils.isEmpty(meta.buildNumber)) {
            Context context = CrashSdk.application.getApplicationContext();
            meta.buildNumber = com.tencent.rmonitor.common.util.b_2.c(context);
        }

        // The build number is filled but not required; an empty app id, key or version still gives
        // false.
        return !TextUtils.isEmpty(meta.appId) && !TextUtils.isEmpty(meta.appKey) && !TextUtils.isEmpty(meta.appVersion);
    }

    public static boolean setFlag(boolean value) {
        flag = value;
        return value;
    }

    /**
     * Converts uptime milliseconds to microseconds, e.g. 1500 ms becomes 1500000. Values only
     * order events within one boot and have no relation to wall-clock time.
     */
    public static long currentTimeMicros() {
        return SystemClock.uptimeMillis() * 1000L;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * When disabled, the runnable runs synchronously on the caller's thread, so callers must not
     * assume it runs elsewhere.
     */
    public static void runOnMonitorThread(Runnable runnable) {
        if (enabled) {
            ThreadManager.runInMonitorThread(runnable, 0L);
        } else {
            runnable.run();
        }
    }

    public static boolean getFlag() {
        return flag;
    }

    public static String buildAppInfoString() {
        String result;

        if (CrashSdk.application == null) {
            result = StringDecoder._se_v1("").intern();
        } else {
            result = "";
        }

        UserMeta meta = CrashSdk.userMeta;
        // The app id and key check and the app version check are independent, so both can add a
        // fragment to the result.
        if (TextUtils.isEmpty(meta.appId) || TextUtils.isEmpty(meta.appKey)) {
            result = result.concat(StringDecoder._se_v1("").intern());
        }

        if (TextUtils.isEmpty(meta.appVersion)) {
            return result + StringDecoder._se_v1("").intern();
        }
        return result;
    }

}
