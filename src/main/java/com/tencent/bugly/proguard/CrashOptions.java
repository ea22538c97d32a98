/*
 * Holds crash-reporting settings: identity strings, feature switches, a flags value, a timeout and
 * a request sender, each kept in a public field with an initial default. Most setters are
 * synchronized and return this so calls can be chained, while a few return void and must be called
 * as separate statements. Three string getters fall back to a value read from
 * UserInfoManager.peekInstance() when their field is still null, so a setting left unset is filled
 * in at read time rather than stored. RequestSender is a nested base sender whose post methods
 * produce no data.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public class CrashOptions {

    public String appId;

    public String appVersion;

    public String buildId;

    public String channel;

    public String deviceId;

    /**
     * Stays null until setCallbackClass is called; getCallbackClass hands it back with no
     * fallback.
     */
    public Class<?> callbackClass = null;

    public boolean cached = false;

    public boolean anrEnabled = true;

    public boolean logEnabled = true;
    public boolean nativeEnabled = true;

    public boolean networkEnabled = true;
    public boolean saveEnabled = true;

    public boolean sendImmediately = false;

    public boolean tombstoneEnabled = true;
    public boolean debugOnly = false;

    public boolean legacy = false;

    /**
     * Every default comes from the field initializers, so a fresh instance already has most
     * features switched on and the string fields null.
     */
    public CrashOptions(){
    }

    public synchronized CrashOptions setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public synchronized CrashOptions setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public synchronized CrashOptions setNativeEnabled(boolean enabled) {
        nativeEnabled = enabled;
        return this;
    }

    /**
     * Not synchronized and returns void, so it cannot sit inside a setter chain.
     */
    public void setDebugOnly(boolean enabled) {
        debugOnly = enabled;
    }

    public synchronized CrashOptions setSendImmediately(boolean enabled) {
        sendImmediately = enabled;
        return this;
    }

    public void setAnrEnabled(boolean enabled) {
        anrEnabled = enabled;
    }

    /**
     * Only isLegacy reads this value here.
     */
    @Deprecated
    public void setLegacy(boolean enabled) {
        legacy = enabled;
    }

    public synchronized CrashOptions setTombstoneEnabled(boolean enabled) {
        tombstoneEnabled = enabled;
        return this;
    }

    public synchronized CrashOptions setSaveEnabled(boolean enabled) {
        saveEnabled = enabled;
        return this;
    }

    public synchronized CrashOptions setBuildId(String buildId) {
        this.buildId = buildId;
        return this;
    }

    public synchronized CrashOptions setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public synchronized CrashOptions setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public synchronized CrashOptions setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        return this;
    }

    public synchronized void setNetworkEnabled(boolean enabled) {
        networkEnabled = enabled;
    }

    public synchronized String getAppId() {
        // A null appId is never replaced in the field; each call reads the fallback from
        // UserInfoManager again, so the result can change between calls.
        return (appId != null) ? appId : UserInfoManager.peekInstance().getChannel();
    }

    public synchronized String getChannel() {
        // As with getAppId, the fallback is read on each call while channel is null, and the field
        // itself stays null.
        return (channel != null) ? channel : UserInfoManager.peekInstance().processName;
    }

    public boolean isDebugOnly() {
        return debugOnly;
    }

    public synchronized String getAppVersion() {
        // Returns the explicitly set version if there is one, otherwise the version held by
        // UserInfoManager at the time of the call.
        return (appVersion != null) ? appVersion : UserInfoManager.peekInstance().appVersion;
    }

    public synchronized Class<?> getCallbackClass() {
        return callbackClass;
    }

    public synchronized String getBuildId() {
        return buildId;
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }

    public synchronized boolean isAnrEnabled() {
        return anrEnabled;
    }

    public synchronized boolean isLogEnabled() {
        return logEnabled;
    }

    public synchronized boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public synchronized boolean isNetworkEnabled() {
        return networkEnabled;
    }

    public synchronized boolean isSendImmediately() {
        return sendImmediately;
    }

    public synchronized boolean isTombstoneEnabled() {
        return tombstoneEnabled;
    }

    /**
     * A sender with fixed size and type constants; its two post methods ignore their arguments and
     * return null.
     */
    public static class RequestSender {
        public static final int MAX_SIZE_SMALL = 100;
        /**
         * Equals 100000, one thousand times MAX_SIZE_SMALL.
         */
        public static final int MAX_SIZE_LARGE = 100 * 1000;

        /**
         * Type codes run from 0 to 7; nothing in this class reads them.
         */
        public static final int TYPE_NONE = 0;
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;
        public static final int TYPE_FOUR = 4;
        public static final int TYPE_FIVE = 5;
        public static final int TYPE_SIX = 6;
        public static final int TYPE_SEVEN = 7;

        /**
         * Returns null for every input, so a caller must handle a missing map.
         */
        public synchronized Map<String, String> postForMap(int type, String message, String eventCode, String key) {
            return null;
        }

        /**
         * Returns null for every input, so a caller must handle missing bytes.
         */
        public synchronized byte[] postForBytes(int type, String message, String eventCode, String key) {
            return null;
        }
    }

    public boolean isReportEnabled = true;
    /**
     * Starts at 31 and is replaced whole by setFlags; no method here changes single bits.
     */
    public int flags = 31;
    /**
     * Null until setRequester is called, and getRequester returns it as is.
     */
    public RequestSender requester;
    public String sdkVersion;
    /**
     * Left at 0 unless setTimeout is called.
     */
    public long timeout;
    public boolean uploadEnabled = true;

    public synchronized boolean isCached() {
        return cached;
    }

    public synchronized boolean isSaveEnabled() {
        return saveEnabled;
    }

    public synchronized void setCached(boolean cached) {
        this.cached = cached;
    }

    public synchronized RequestSender getRequester() {
        return requester;
    }

    public synchronized CrashOptions setRequester(RequestSender sender) {
        requester = sender;
        return this;
    }

    public boolean isLegacy() {
        return legacy;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public void setUploadEnabled(boolean enabled) {
        uploadEnabled = enabled;
    }

    public synchronized int getFlags() {
        return flags;
    }

    public synchronized CrashOptions setCallbackClass(Class<?> callbackClass) {
        this.callbackClass = callbackClass;
        return this;
    }

    public synchronized void setFlags(int flags) {
        this.flags = flags;
    }

    public synchronized String getSdkVersion() {
        return sdkVersion;
    }

    public synchronized CrashOptions setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public synchronized long getTimeout() {
        return timeout;
    }

    public synchronized CrashOptions setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public synchronized boolean isReportEnabled() {
        return isReportEnabled;
    }

    public synchronized CrashOptions setReportEnabled(boolean enabled) {
        this.isReportEnabled = enabled;
        return this;
    }
}
