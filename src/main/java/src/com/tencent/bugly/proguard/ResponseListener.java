package com.tencent.bugly.proguard;

public interface ResponseListener {
    void onUploadResult(int requestId, CrashReportData reportData, long requestSize, long responseSize, boolean success, String message, String extra, long costTime);

    void onUploadStart(int requestId);
}
