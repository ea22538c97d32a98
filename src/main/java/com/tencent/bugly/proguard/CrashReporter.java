package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.upload.UploadProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the app's past process exits (AppInfoCache collects them): each exit record as one report with its
 * record file, and once a day the number that could not be reported. Not the crash engine's start, which the
 * crash API calls by this name and which is CrashSdkBootstrap.
 */
public class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();
    public Context context;
    public UploadProxy proxy;

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context != null || context == null) return;
        this.context = context;
        UserInfoManager info = UserInfoManager.getInstance(context);
        proxy = new UploadProxy(context, info.getEffectiveChannel());
    }

    public void reportRecord(ReportBuilder record, String recordDir) {
        if (proxy == null) return;
        JSONObject params = new JSONObject();
        try {
            params.put("group_type", record.groupType).put("event_type", record.eventType)
                    .put("app_name", record.appName).put("time", record.timestamp).put("content", record.content)
                    .put("device_id", record.deviceId).put("version", record.version).put("cache", record.cacheContent)
                    .put("extras", new JSONObject(record.extras));
        } catch (JSONException e) {
            BuglyLog.logWarning(e);
            return;
        }
        UserInfoManager info = UserInfoManager.peekInstance();
        ReportData data = new ReportData(info == null ? "" : info.getSessionId(), 1, "exit", params);
        if (record.recordFilePath != null) data.addFile(record.recordFilePath, false, false);
        proxy.reportFile(data, proxy.getFileUploadUrl(1) + proxy.getMD5Params(data), null);
    }

    public void reportCode(int failedCount) {
        BuglyLog.warn("%d process exit records could not be reported", failedCount);
    }
}
