package com.tencent.bugly.common.reporter.data;

/** How a report is sent: when (any network, Wi-Fi only, next launch), how it is retried, its priority and caching. */
public class ReportStrategy {

    public enum UploadStrategy {
        UPLOAD_ANY,
        UPLOAD_WIFI,
        UPLOAD_NEXT_LAUNCH
    }

    public enum RetryStrategy {
        RETRY_IMMEDIATELY,
        RETRY_BACKOFF
    }

    public UploadStrategy uploadStrategy = UploadStrategy.UPLOAD_ANY;
    public RetryStrategy retryStrategy = RetryStrategy.RETRY_BACKOFF;
    public int priority = 2;
    public boolean needCache = true;
    public int retryTimes = 3;
    public int alreadyRetryTimes;

    public void setUploadStrategy(UploadStrategy uploadStrategy) {
        this.uploadStrategy = uploadStrategy;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    /** Plugins whose reports go out at once on any network: the crash-like ones, none among the monitors here. */
    public static boolean isEmergencyPlugin(String pluginName) {
        return false;
    }

    @Override
    public String toString() {
        return "ReportStrategy{" + uploadStrategy + ", " + retryStrategy + ", priority=" + priority
                + ", retry " + alreadyRetryTimes + "/" + retryTimes + "}";
    }
}
