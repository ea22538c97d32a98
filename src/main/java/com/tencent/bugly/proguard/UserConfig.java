/*
 * Holds the user-settable reporting options as one mutable object, with defaults assigned in the
 * constructor. Most accessors are synchronized on the instance, so values written through them are
 * seen by other threads that read through them. The channel-id and test-mode accessors take no
 * lock. Two setters reject non-positive values and keep the previous value. All fields are public,
 * so direct field access bypasses both the lock and those checks. toString renders three of the
 * values for logging.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Locale;

public class UserConfig {
    public static final String EMPTY = "";
    public String packageName;
    public int maxRetries;
    public boolean debugMode;
    public int channelId;
    public String deviceId;
    public boolean crashEnabled;
    public String userId;
    public int reportLimit;
    public int cacheSize;
    public boolean autoStart;
    public boolean wifiOnly;
    public boolean anrEnabled;
    public boolean testMode;
    public boolean nativeEnabled;
    public int logMask;
    public boolean mainProcessOnly;
    public boolean reportAll;
    public UploadCallbacks.UploadCallback callback;
    public ExtraDataListener extraData;
    public UploadListeners.UploadListener uploadListener;

    public UserConfig() {
        this.maxRetries = 10;
        this.debugMode = false;
        // Three defaults are copied from CrashManager fields when the object is built. Later
        // changes to those fields do not reach an existing instance.
        this.channelId = CrashManager.maxLogSize;
        this.deviceId = null;
        this.crashEnabled = false;
        this.userId = null;
        this.reportLimit = CrashManager.dumpTimeoutMs;
        this.cacheSize = CrashManager.maxLogBytes;
        this.autoStart = true;
        this.wifiOnly = true;
        this.anrEnabled = true;
        this.testMode = false;
        this.nativeEnabled = true;
        this.logMask = 31;
        this.mainProcessOnly = true;
        this.reportAll = true;
        this.extraData = null;
    }

    @Deprecated
    public synchronized int getMaxRetriesValue() {
        return maxRetries;
    }

    @Deprecated
    public synchronized void setMaxRetries(int maxRetries) {
        // Zero or negative input is ignored. For example, setMaxRetries(0) on a new instance
        // leaves the value at 10.
        if (maxRetries > 0) {
            this.maxRetries = maxRetries;
        }
    }

    @Deprecated
    public synchronized boolean isDebugMode() {
        return debugMode;
    }

    @Deprecated
    public synchronized void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    @Deprecated
    public synchronized String getDeviceId() {
        return deviceId;
    }

    @Deprecated
    public synchronized void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Deprecated
    public synchronized boolean isCrashEnabled() {
        return crashEnabled;
    }

    @Deprecated
    public synchronized void setCrashEnabled(boolean crashEnabled) {
        this.crashEnabled = crashEnabled;
    }

    @Deprecated
    public synchronized String getUserId() {
        return this.userId;
    }

    @Deprecated
    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    @Deprecated
    public synchronized int getReportLimit() {
        return reportLimit;
    }

    @Deprecated
    public synchronized void setReportLimit(int reportLimit) {
        // The same positive-only rule applies: setReportLimit(-1) keeps whatever value was already
        // stored.
        if (reportLimit > 0) {
            this.reportLimit = reportLimit;
        }
    }

    @Deprecated
    public synchronized int getCacheSize() {
        return cacheSize;
    }

    @Deprecated
    public synchronized void setCacheSize(int cacheSize) {
        // Unlike the retry and report-limit setters, there is no range check here, so zero or
        // negative sizes are stored as given.
        this.cacheSize = cacheSize;
    }

    @Deprecated
    public int getChannelId() {
        return channelId;
    }

    @Deprecated
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public synchronized boolean isAutoStart() {
        return autoStart;
    }

    public synchronized void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public synchronized UploadCallbacks.UploadCallback getCallback() {
        return null;
    }

    public synchronized void setCallback(UploadCallbacks.UploadCallback callback) {
    }

    public synchronized boolean isWifiOnly() {
        return wifiOnly;
    }

    public synchronized void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public synchronized boolean isAnrEnabled() {
        return anrEnabled;
    }

    public synchronized void setAnrEnabled(boolean anrEnabled) {
        this.anrEnabled = anrEnabled;
    }

    /**
     * The test-mode accessors are also unsynchronized, so other threads may not see a change
     * promptly.
     */
    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    @Deprecated
    public synchronized boolean isNativeEnabled() {
        return nativeEnabled;
    }

    @Deprecated
    public synchronized void setNativeEnabled(boolean nativeEnabled) {
        this.nativeEnabled = nativeEnabled;
    }

    @Deprecated
    public synchronized int getMaxRetries() {
        return logMask;
    }

    @Deprecated
    public synchronized void setLogMask(int logMask) {
        this.logMask = logMask;
    }

    public synchronized UploadListeners.UploadListener getUploadListener() {
        return null;
    }

    public synchronized void setUploadListener(UploadListeners.UploadListener uploadListener) {
    }

    public synchronized String getPackageName() {
        return this.packageName;
    }

    public synchronized void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Deprecated
    public synchronized boolean isMainProcessOnly() {
        return mainProcessOnly;
    }

    @Deprecated
    public synchronized void setMainProcessOnly(boolean mainProcessOnly) {
        this.mainProcessOnly = mainProcessOnly;
    }

    public synchronized boolean isReportAll() {
        return reportAll;
    }

    public synchronized void setReportAll(boolean reportAll) {
        this.reportAll = reportAll;
    }

    @Override
    public synchronized String toString() {
        try {
            return String.format(Locale.US, StringDecoder._se_v1("")
                            .intern(),
                    new Object[] {
                            Integer.valueOf(maxRetries),
                            Boolean.valueOf(debugMode),
                            deviceId});
        } catch (Throwable th) {
            // Any failure, such as a format that does not match the three arguments, is passed to
            // BuglyLog first. The stack trace is printed only when that call returns false, and
            // then a fixed fallback string is returned.
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
            }
            return StringDecoder._se_v1("")
                    .intern();
        }
    }
}
