/*
 * Mutable record of one crash or event: app, device, locale, thread and stack details plus an
 * optional byte payload. The constructor fixes the type, creation time and a random id, and sets
 * defaults for the rest. After that, plain getters and setters read and replace fields with no
 * checks.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.UUID;

public class CrashRecord2
{
    /**
     * The KIND constants span 0 to 8, but the constructor stores any int as type without checking
     * it against them.
     */
    public static final int KIND_FIRST = 1;
    public static final int KIND_SECOND = 2;
    public static final int KIND_THIRD = 3;
    public static final int KIND_FOURTH = 4;
    public static final int KIND_FIFTH = 5;
    public static final int KIND_SIXTH = 6;
    public static final int KIND_SEVENTH = 7;
    public static final int KIND_EIGHTH = 8;
    public static final int KIND_NONE = 0;
    /**
     * Wall-clock milliseconds taken once in the constructor. No setter exists, so it cannot be
     * moved later.
     */
    public final long createTime;
    /**
     * versionName, appVersion, buildId, processName, stackTrace and threadName start as null. Most
     * other string fields start as "", so callers must handle null for these six.
     */
    public String versionName;
    public String appVersion;
    public String buildId;
    public String packageName;
    public String processName;
    public String deviceId;
    public String key;
    public String value;
    public String tag;
    public String model;
    public String stackTrace;
    public String threadName;
    public final int type;
    /**
     * Holds -1 until setTimeOffset is called.
     */
    public long timeOffset;
    public boolean enabled;
    public String brand;
    public String osVersion;
    public String abi;
    public String country;
    public String language;
    /**
     * Stored and returned by reference, so changes to the caller's array show through getPayload.
     */
    public byte[] payload;
    /**
     * A new random UUID per instance, so two records built from identical data still have
     * different ids.
     */
    public final String uuid;

    public CrashRecord2(int type, String tag) {
        // Overwritten by the constructor argument below. A null tag argument therefore leaves tag
        // null, not "".
        this.tag = "";
        this.packageName = "";
        this.deviceId = "";
        this.model = "";
        this.brand = "";
        this.osVersion = "";
        this.abi = "";
        this.country = "";
        this.language = "";
        this.key = StringDecoder._se_v1("").intern();
        // value starts as the same string as key. setValue and setKey later change them
        // independently.
        this.value = this.key;
        this.timeOffset = -1L;
        this.enabled = false;
        this.payload = null;
        this.createTime = System.currentTimeMillis();
        this.uuid = UUID.randomUUID().toString();
        this.type = type;
        this.tag = tag;
    }
    
    public String getDeviceId() {
        return this.deviceId;
    }
    
    public String getAppVersion() {
        return this.appVersion;
    }
    
    public void setTimeOffset(final long timeOffset) {
        this.timeOffset = timeOffset;
    }
    
    public void setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
    }
    
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
    
    public void setPayload(final byte[] payload) {
        this.payload = payload;
    }
    
    public String getValue() {
        return this.value;
    }
    
    public void setValue(final String value) {
        this.value = value;
    }
    
    public String getUuid() {
        return this.uuid;
    }
    
    public void setBuildId(final String buildId) {
        this.buildId = buildId;
    }
    
    public String getBuildId() {
        return this.buildId;
    }
    
    public void setThreadName(final String threadName) {
        this.threadName = threadName;
    }
    
    public String getThreadName() {
        return this.threadName;
    }
    
    public void setProcessName(final String processName) {
        this.processName = processName;
    }
    
    public String getProcessName() {
        return this.processName;
    }
    
    public void setOsVersion(final String osVersion) {
        this.osVersion = osVersion;
    }
    
    public String getOsVersion() {
        return this.osVersion;
    }
    
    public void setBrand(final String brand) {
        this.brand = brand;
    }
    
    public String getBrand() {
        return this.brand;
    }
    
    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }
    
    public void setVersionName(final String versionName) {
        this.versionName = versionName;
    }
    
    public String getVersionName() {
        return this.versionName;
    }
    
    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }
    
    public String getPackageName() {
        return this.packageName;
    }
    
    public void setModel(final String model) {
        this.model = model;
    }
    
    public String getModel() {
        return this.model;
    }
    
    public void setKey(final String key) {
        this.key = key;
    }
    
    public long getCreateTime() {
        return this.createTime;
    }
    
    public void setCountry(final String country) {
        this.country = country;
    }
    
    public String getTag() {
        return this.tag;
    }
    
    public void setAbi(final String abi) {
        this.abi = abi;
    }
    
    /**
     * False until setEnabled(true) is called.
     */
    public boolean getEnabled() {
        return this.enabled;
    }
    
    public void setStackTrace(final String stackTrace) {
        this.stackTrace = stackTrace;
    }
    
    public long getTimeOffset() {
        return this.timeOffset;
    }
    
    public void setLanguage(final String language) {
        this.language = language;
    }
    
    public String getKey() {
        return this.key;
    }
    
    public String getCountry() {
        return this.country;
    }
    
    public String getAbi() {
        return this.abi;
    }
    
    public int getType() {
        return this.type;
    }
    
    public byte[] getPayload() {
        return this.payload;
    }
    
    public String getStackTrace() {
        return this.stackTrace;
    }
    
    public String getLanguage() {
        return this.language;
    }
}
