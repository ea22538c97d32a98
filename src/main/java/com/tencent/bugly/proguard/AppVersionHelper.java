/*
 * Keeps process-wide static state for a monitoring SDK: one shared UserMeta filled by validating
 * setters, an enabled flag, an SDK-disabled flag, a report interval and a start time recorded
 * once. Each setter normalises or rejects its input, writes into userMeta and logs. Some setters
 * return true only when they stored a new value. reportUserInfo hands that same userMeta object
 * and the monitor thread looper to ConfigCenter. isUploadAllowed combines a main-process check
 * with the disabled flag. getRunningTimeMillis measures from the moment initStartTime first runs.
 */
package com.tencent.bugly.proguard;

import android.app.ActivityManager;

import com.tencent.rmonitor.base.config.ConfigCenter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.config.ConfigLoader;

public class AppVersionHelper {
    public static final String EMPTY_A = "";
    public static final String EMPTY_B = "";
    public static final String EMPTY_C = "";
    public static final String EMPTY_D = "";
    public static final String EMPTY_E = "";
    public static boolean enabled;
    public static final UserMeta userMeta;

    public static boolean sdkDisabled;
    /**
     * Zero in both fields means the start has not been recorded yet; initStartTime sets them
     * together, one from the wall clock and one from the monotonic clock.
     */
    public static volatile long startTimeMillis;
    public static volatile long startElapsedRealtime;
    /**
     * Defaults to 1800000 ms (30 minutes) in the static block; setReportInterval replaces it only
     * with a positive value.
     */
    public static long reportIntervalMillis;

    public static void setAppVersion(String appVersion) {
        String final_appVersion = appVersion;
        // A null version is stored as an empty string, so userMeta.appVersion is never set to null
        // here.
        if (appVersion == null) {
            final_appVersion = "";
        }
        userMeta.appVersion = final_appVersion;
        log.Logger2.INSTANCE.d(H61d49017._se_v1("").intern(),
                StringConcatUtil2.concat(H61d49017._se_v1("").intern(), appVersion));
    }

    // Accepts the mode only if it is one of the four known version modes.
    public static boolean setVersionModeIfValid(String versionMode) {
        String[] modes = new String[]{
                H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern()};
        boolean valid = false;
        for (String mode : modes) {
            if (TextUtils.equals(mode, versionMode)) {
                // The first matching mode is stored and the loop stops; with no match the current
                // mode stays unchanged and false is returned, which also covers null.
                AppVersionHelper.userMeta.setAppVersionMode(versionMode);
                valid = true;
                break;
            }
        }
        // Logged whether or not the mode was accepted.
        log.Logger2.INSTANCE.d(H61d49017._se_v1("").intern(),
                StringConcatUtil2.concat(H61d49017._se_v1("").intern(), versionMode));
        return valid;
    }

    public static long getStartTimeMillis() {
        // The first caller of either this or initStartTime fixes the start time for the rest of
        // the process.
        initStartTime();
        return startTimeMillis;
    }

    public static long getReportInterval() {
        return reportIntervalMillis;
    }

    public static long getRunningTimeMillis() {
        long elapsedTimeMillis = 0;
        // Before the start is recorded this returns 0. For example, a start at elapsed 5000 ms and
        // a current value of 12000 ms gives 7000; any negative result is clamped to 0.
        if (startElapsedRealtime != 0) {
            elapsedTimeMillis = SystemClock.elapsedRealtime() - startElapsedRealtime;
        }
        return elapsedTimeMillis >= 0 ? elapsedTimeMillis : 0;
    }

    public static boolean isUploadAllowed() {
        // Uploads are refused in every non-main process, whatever sdkDisabled says.
        if (!ProcessUtils.isMainProcess((ActivityManager) ContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE))) {
            return false;
        }
        return !sdkDisabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean newValue) {
        enabled = newValue;
    }

    public static void setSdkDisabled(boolean disabled) {
        sdkDisabled = disabled;
        log.Logger2.INSTANCE.i(H61d49017._se_v1("").intern(),
                new StringBuilder(H61d49017._se_v1("").intern()).append(disabled).toString());
    }

    public static void setReportInterval(long intervalMillis) {
        // Zero or negative values are ignored without a log, so setReportInterval(0) keeps the
        // previous interval.
        if (intervalMillis > 0) {
            reportIntervalMillis = intervalMillis;
            log.Logger2.INSTANCE.i(H61d49017._se_v1("").intern(),
                    new StringBuilder(H61d49017._se_v1("").intern()).append(intervalMillis).toString());
        }
    }

    public static UserMeta getUserMeta() {
        return userMeta;
    }

    public static void reportUserInfoWithCallback(String str, ConfigLoader.Listener listener) {
        // ConfigCenter receives the user meta and looper before the listener is registered.
        reportUserInfo(str);
        ConfigCenter.getInstance().addListener(listener);
    }

    public static boolean setAppId(String appId) {
        // Null or empty ids are rejected and userMeta is left unchanged.
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        userMeta.appId = appId;
        log.Logger2.INSTANCE.d(H61d49017._se_v1("").intern(),
                StringConcatUtil2.concat(H61d49017._se_v1("").intern(), appId));
        return true;
    }

    public static boolean setAppKey(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }
        userMeta.appKey = appKey;
        log.Logger2.INSTANCE.d(H61d49017._se_v1("").intern(),
                StringConcatUtil2.concat(H61d49017._se_v1("").intern(), appKey));
        return true;
    }

    public static void setBuildNumber(String buildNumber) {
        // Null or empty becomes an empty string, and that normalised value is what gets logged.
        final String final_buildNumber = TextUtils.isEmpty(buildNumber) ? "" : buildNumber;
        userMeta.buildNumber = final_buildNumber;
        log.Logger2.INSTANCE.d(H61d49017._se_v1("").intern(),
                StringConcatUtil2.concat(H61d49017._se_v1("").intern(), final_buildNumber));
    }

    public static void setAppChannel(String str) {
        final String final_str = TextUtils.isEmpty(str) ? "" : str;
        userMeta.setAppChannel(final_str);
        log.Logger2.INSTANCE.d(H61d49017._se_v1("").intern(),
                StringConcatUtil2.concat(H61d49017._se_v1("").intern(), final_str));
    }

    public static boolean setModel(String model) {
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        UserMeta meta = userMeta;
        // An unchanged model returns false and skips the UserInfoManager update below.
        if (TextUtils.equals(model, meta.getModel())) {
            return false;
        }
        meta.setModel(model);
        // The model is also passed on as the device identifier.
        UserInfoManager.getInstance(ContextHolder.getContext()).setDeviceIdentifier(model);
        log.Logger2.INSTANCE.d(H61d49017._se_v1("").intern(),
                StringConcatUtil2.concat(H61d49017._se_v1("").intern(), model));
        return true;
    }

    public static boolean setUniqueId(String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) {
            return false;
        }
        UserMeta meta = userMeta;
        // Compares with the user-set unique id and returns false when it is the same.
        if (TextUtils.equals(uniqueId, meta.getUserSetUniqueID())) {
            return false;
        }
        meta.setUniqueID(uniqueId);
        log.Logger2.INSTANCE.d(H61d49017._se_v1("").intern(),
                StringConcatUtil2.concat(H61d49017._se_v1("").intern(), uniqueId));
        return true;
    }

    public static boolean setUin(String uin) {
        // Null counts as empty, so setUin(null) returns false when uin is already empty.
        String final_uin = (uin == null) ? "" : uin;
        if (TextUtils.equals(final_uin, AppVersionHelper.userMeta.uin)) {
            return false;
        }
        AppVersionHelper.userMeta.uin = final_uin;
        log.Logger2.INSTANCE.d(H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern().concat(final_uin));
        return true;
    }

    public static void reportUserInfo(String str) {
        UserMeta meta = userMeta;
        ConfigCenter configCenter = ConfigCenter.getInstance();
        // The shared userMeta object is passed on, not a separate copy made here.
        configCenter.setUserMeta(meta);
        configCenter.setLooper(ThreadManager.getMonitorThreadLooper());
        log.Logger2.INSTANCE.d(H61d49017._se_v1("").intern(),
                new StringBuilder(H61d49017._se_v1("").intern()).append(str)
                        .append(H61d49017._se_v1("").intern()).append(meta).toString());
    }

    public static SharedPreferences getPrefs() {
        Context context = ContextHolder.getContext();
        // Returns null when no application context is held, so callers must check for null.
        return context == null ? null : SharedPreferencesManager.getInstance().getSharedPreferences(context,
                H61d49017._se_v1("").intern(), true);
    }

    // Records the start time only on the first call.
    public static void initStartTime() {
        // Zero marks the unrecorded state, so only the first call writes both clocks and logs.
        if (startTimeMillis == 0) {
            startTimeMillis = System.currentTimeMillis();
            startElapsedRealtime = SystemClock.elapsedRealtime();
            log.Logger2.INSTANCE.w(H61d49017._se_v1("").intern(),
                    H61d49017._se_v1("").intern());
        }
    }

    static {
        userMeta = new UserMeta();
        sdkDisabled = false;
        startTimeMillis = 0L;
        startElapsedRealtime = 0L;
        reportIntervalMillis = 1800000L;
    }
}
