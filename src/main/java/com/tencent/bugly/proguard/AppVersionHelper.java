package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.rmonitor.base.config.ConfigCenter2;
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
    public static volatile long startTimeMillis;
    public static volatile long startElapsedRealtime;
    public static long reportIntervalMillis;

    public static void setAppVersion(String appVersion) {
        String final_appVersion = appVersion;
        if (appVersion == null) {
            final_appVersion = "";
        }
        userMeta.appVersion = final_appVersion;
        LogUtil.Logger2.INSTANCE.debug(H61d49017._se_v1("").intern(),
                LogFormatter.concat(H61d49017._se_v1("").intern(), appVersion));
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
                AppVersionHelper.userMeta.setAppVersionMode(versionMode);
                valid = true;
                break;
            }
        }
        LogUtil.Logger2.INSTANCE.debug(H61d49017._se_v1("").intern(),
                LogFormatter.concat(H61d49017._se_v1("").intern(), versionMode));
        return valid;
    }

    public static long getStartTimeMillis() {
        initStartTime();
        return startTimeMillis;
    }

    public static long getReportInterval() {
        return reportIntervalMillis;
    }

    public static long getRunningTimeMillis() {
        long elapsedTimeMillis = 0;
        if (startElapsedRealtime != 0) {
            elapsedTimeMillis = SystemClock.elapsedRealtime() - startElapsedRealtime;
        }
        return elapsedTimeMillis >= 0 ? elapsedTimeMillis : 0;
    }

    public static boolean isUploadAllowed() {
        if (ProcessUtil.isMainProcess(ContextHolder.getContext())) {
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
        LogUtil.Logger2.INSTANCE.info(H61d49017._se_v1("").intern(),
                new StringBuilder(H61d49017._se_v1("").intern()).append(disabled).toString());
    }

    public static void setReportInterval(long intervalMillis) {
        if (intervalMillis > 0) {
            reportIntervalMillis = intervalMillis;
            LogUtil.Logger2.INSTANCE.info(H61d49017._se_v1("").intern(),
                    new StringBuilder(H61d49017._se_v1("").intern()).append(intervalMillis).toString());
        }
    }

    public static UserMeta getUserMeta() {
        return userMeta;
    }

    public static void reportUserInfoWithCallback(String str, ConfigLoader.Listener listener) {
        reportUserInfo(str);
        ConfigCenter2.Companion.getInstance().addListener(listener);
    }

    public static boolean setAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        userMeta.appId = appId;
        LogUtil.Logger2.INSTANCE.debug(H61d49017._se_v1("").intern(),
                LogFormatter.concat(H61d49017._se_v1("").intern(), appId));
        return true;
    }

    public static boolean setAppKey(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }
        userMeta.appKey = appKey;
        LogUtil.Logger2.INSTANCE.debug(H61d49017._se_v1("").intern(),
                LogFormatter.concat(H61d49017._se_v1("").intern(), appKey));
        return true;
    }

    public static void setBuildNumber(String buildNumber) {
        final String final_buildNumber = TextUtils.isEmpty(buildNumber) ? "" : buildNumber;
        userMeta.buildNumber = final_buildNumber;
        LogUtil.Logger2.INSTANCE.debug(H61d49017._se_v1("").intern(),
                LogFormatter.concat(H61d49017._se_v1("").intern(), final_buildNumber));
    }

    public static void setAppChannel(String str) {
        final String final_str = TextUtils.isEmpty(str) ? "" : str;
        userMeta.setAppChannel(final_str);
        LogUtil.Logger2.INSTANCE.debug(H61d49017._se_v1("").intern(),
                LogFormatter.concat(H61d49017._se_v1("").intern(), final_str));
    }

    public static boolean setModel(String model) {
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        UserMeta meta = userMeta;
        if (TextUtils.equals(model, meta.getModel())) {
            return false;
        }
        meta.setModel(model);
        AppConfig2.getInstance().setOverride(model);
        LogUtil.Logger2.INSTANCE.debug(H61d49017._se_v1("").intern(),
                LogFormatter.concat(H61d49017._se_v1("").intern(), model));
        return true;
    }

    public static boolean setUniqueId(String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) {
            return false;
        }
        UserMeta meta = userMeta;
        if (TextUtils.equals(uniqueId, meta.getUserSetUniqueID())) {
            return false;
        }
        meta.setUniqueID(uniqueId);
        LogUtil.Logger2.INSTANCE.debug(H61d49017._se_v1("").intern(),
                LogFormatter.concat(H61d49017._se_v1("").intern(), uniqueId));
        return true;
    }

    public static boolean setUin(String uin) {
        String final_uin = (uin == null) ? "" : uin;
        if (TextUtils.equals(final_uin, AppVersionHelper.userMeta.uin)) {
            return false;
        }
        AppVersionHelper.userMeta.uin = final_uin;
        LogUtil.Logger2.INSTANCE.debug(H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern().concat(final_uin));
        return true;
    }

    public static void reportUserInfo(String str) {
        UserMeta meta = userMeta;
        ConfigCenter2 configCenter = ConfigCenter2.Companion.getInstance();
        configCenter.setUserMeta(meta);
        configCenter.setLooper(ThreadManager.getMonitorThreadLooper());
        LogUtil.Logger2.INSTANCE.debug(H61d49017._se_v1("").intern(),
                new StringBuilder(H61d49017._se_v1("").intern()).append(str)
                        .append(H61d49017._se_v1("").intern()).append(meta).toString());
    }

    public static SharedPreferences getPrefs() {
        Context context = ContextHolder.getContext();
        return context == null ? null : SharedPreferencesManager.getInstance().getSharedPreferences(context,
                H61d49017._se_v1("").intern(), true);
    }

    // Records the start time only on the first call.
    public static void initStartTime() {
        if (startTimeMillis == 0) {
            startTimeMillis = System.currentTimeMillis();
            startElapsedRealtime = SystemClock.elapsedRealtime();
            LogUtil.Logger2.INSTANCE.warn(H61d49017._se_v1("").intern(),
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
