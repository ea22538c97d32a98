/*
 * Static entry point that gates crash and user-info reporting behind a one-time setup. init must
 * run first: it creates the shared UserInfoManager and StrategyManager singletons and the
 * AppLifecycleManager.storage reporter, then sets the enabled flag from the "crash_report" config.
 * Every other method except isAllowed checks enabled and does nothing, or returns false, while it
 * is unset. That covers calls made before init, after a disabled config, or after init failed.
 * Crash records are converted to CrashDetailBean and sent through CrashReportBuilder as one batch,
 * while file records are uploaded one by one through the shared storage reporter.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.biz.UserInfoBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.rmonitor.base.config.ConfigCenter;

import java.util.ArrayList;
import java.util.List;

public class CrashReportApi {
    public static final String BUGLY_ANDROID_URL = "https://android.bugly.tencent.com";
    public static final String BUGLY_CLOUD_URL = "https://cloud.bugly.qq.com";
    public static final int MODE_DUAL = 2;
    public static final int MODE_SINGLE = 1;
    public static final String PLACEHOLDER_URL = "";
    public static final String RMONITOR_URL = "https://rmonitor.qq.com";

    /**
     * Written only by init: true once setup finished and the config does not turn crash reporting
     * off.
     */
    public static boolean enabled;
    public static boolean initialized;

    public static void logMessage(String str) {
        if (enabled) {
            UserInfoManager.peekInstance().setNativeProperties(str);
        }
    }

    public static void init(String str, String str2, boolean z) {
        try {
            if (!initialized) {
                // Set before any setup step, so a later init call is skipped even if this one
                // throws part way, and the channel and user id passed to that later call are never
                // applied.
                initialized = true;
                zh.a(ContextHolder.getContext());
                UserInfoManager.getInstance(ContextHolder.getContext());
                UserInfoManager.peekInstance().setAppChannel2(str);
                UserInfoManager.peekInstance().setUserId(str2);
                UserInfoManager.peekInstance().initialized = true;
                UserInfoManager.peekInstance().fatalEnabled = true;
                StrategyManager.getInstance(ContextHolder.getContext(), null);
                AppLifecycleManager.storage = new UserInfoReporter(ContextHolder.getContext(), true);
                // Only an ErrorReportConfig that reports itself disabled turns reporting off; a
                // null config or any other config type leaves it on.
                ReportConfig3 config = ConfigCenter.ConfigCenterHolder.getInstance().getConfig("crash_report");
                if (config != null && (config instanceof ErrorReportConfig) && !((ErrorReportConfig) config).isEnabled()) {
                    BuglyLog.warn("crash report is disabled, please modify your project's setting");
                    enabled = false;
                    return;
                }
                enabled = true;
            }
        } catch (Throwable th) {
            // Because initialized is already true, a failure here keeps reporting off for the rest
            // of the process.
            enabled = false;
            BuglyLog.logError(th);
        }
    }

    public static boolean isAllowed(String str) {
        return ProcessFilter.isAllowed(str);
    }

    public static void setUserId(String str) {
        if (enabled) {
            UserInfoManager.peekInstance().setUserId(str);
        }
    }

    public static void setUserName(String str) {
        if (enabled) {
            UserInfoManager.peekInstance().setAppName(str);
        }
    }

    public static void updateState(boolean z) {
        if (enabled) {
            UserInfoManager.peekInstance().setSdkFlag(Boolean.valueOf(z));
        }
    }

    public static boolean uploadCrashes(List<CrashDetailBean> list) {
        if (!enabled) {
            return false;
        }
        // Returns true whenever reporting is enabled; the result of the upload call is not passed
        // back.
        CrashReportBuilder.uploadCrashes(ContextHolder.getContext(), zh.d(), list, 0L, true);
        return true;
    }

    public static boolean reportCrashes(List<CrashRecord2> list) {
        if (!enabled) {
            BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        }
        ArrayList<CrashDetailBean> arrayList = new ArrayList<>();
        // Records are converted in list order and sent together as one batch.
        for (CrashRecord2 buildCrashDetail : list) {
            arrayList.add(ReportBeanBuilder.buildCrashDetailBean(buildCrashDetail));
        }
        uploadCrashes(arrayList);
        return true;
    }

    public static boolean reportUserInfos(List<FileRecord> list) {
        if (!enabled) {
            BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        }
        // Each record gets its own upload, so the upload type is set on the shared reporter right
        // before each one: 1 for an enabled record, 2 otherwise.
        for (FileRecord next : list) {
            ArrayList<UserInfoBean> arrayList = new ArrayList<>();
            arrayList.add(ReportBeanBuilder.buildUserInfoBean(next));
            if (next.isEnabled()) {
                AppLifecycleManager.storage.setUploadType(1);
            } else {
                AppLifecycleManager.storage.setUploadType(2);
            }
            AppLifecycleManager.storage.uploadRecords(arrayList, true);
        }
        return true;
    }
}
