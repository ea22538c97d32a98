/*
 * Holds app, user and device metadata strings. They are filled from a UserMeta plus
 * CachedInfoProvider, copied from another instance, or read from and written to JSON. isChanged
 * compares two instances only on app identity, user identity and version/build/channel fields.
 * processName travels only through copyFrom; toJson, fromJson and fromUserMeta leave it out.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.utils.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class UserMetaInfo {
    public String appId;
    public String appKey;
    public String appVersion;
    public String sdkVersion;
    public String appVersionMode;
    public String uin;
    public String uniqueId;
    public String model;
    public String osVersion;
    public String deviceId;
    public String bundleId;
    public String buildNumber;
    public String appChannel;
    /**
     * These two start as empty strings because fromUserMeta never sets them; the other fields stay
     * null until filled.
     */
    public String processName = "";
    public String carrierName = "";

    /**
     * Writes 14 fields, without processName. On Android, JSONObject.put with a null value removes
     * the key, so unset fields are simply absent. If a put throws, the error is logged and the
     * object filled so far is returned.
     */
    public JSONObject toJson() {
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject();
            jSONObject.put(StringDecoder._se_v1("").intern(), this.appId);
            jSONObject.put(StringDecoder._se_v1("").intern(), this.appKey);
            jSONObject.put(StringDecoder._se_v1("").intern(), this.bundleId);
            jSONObject.put(StringDecoder._se_v1("").intern(), this.appVersion);
            jSONObject.put(StringDecoder._se_v1("").intern(), this.sdkVersion);
            jSONObject.put(StringDecoder._se_v1("").intern(), this.appVersionMode);
            jSONObject.put(StringDecoder._se_v1("").intern(), this.buildNumber);
            jSONObject.put(StringDecoder._se_v1("").intern(), this.appChannel);
            jSONObject.put(StringDecoder._se_v1("").intern(), this.uin);
            jSONObject.put(StringDecoder._se_v1("").intern(), this.uniqueId);
            jSONObject.put(StringDecoder._se_v1("").intern(), this.osVersion);
            jSONObject.put(StringDecoder._se_v1("").intern(), this.deviceId);
            jSONObject.put(StringDecoder._se_v1("").intern(), this.model);
            jSONObject.put(StringDecoder._se_v1("").intern(), this.carrierName);
            return jSONObject;
        } catch (Throwable th) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), th);
            return jSONObject;
        }
    }

    /**
     * A null argument leaves every field unchanged. deviceId and osVersion come from
     * CachedInfoProvider rather than metaInfo, the model passes through StringUtil.encode, and
     * carrierName and processName are left as they were.
     */
    public void fromUserMeta(UserMeta metaInfo) {
        if (metaInfo == null) {
            return;
        }
        this.appId = metaInfo.appId;
        this.appKey = metaInfo.appKey;
        this.appVersionMode = metaInfo.getAppVersionMode();
        this.appVersion = metaInfo.appVersion;
        this.sdkVersion = metaInfo.sdkVersion;
        this.uin = metaInfo.uin;
        this.uniqueId = metaInfo.getUserSetUniqueID();
        this.model = StringUtil.encode(metaInfo.getModel());
        this.deviceId = CachedInfoProvider.getInstance().getPath();
        this.osVersion = CachedInfoProvider.instance.getVersion();
        this.bundleId = metaInfo.getBundleID();
        this.buildNumber = metaInfo.buildNumber;
        this.appChannel = metaInfo.getAppChannel();
    }

    /**
     * optString returns "" for a missing key, so fields read here are never null. processName is
     * not read.
     */
    public void fromJson(JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        this.appId = jSONObject.optString(StringDecoder._se_v1("").intern());
        this.appKey = jSONObject.optString(StringDecoder._se_v1("").intern());
        this.appVersion = jSONObject.optString(StringDecoder._se_v1("").intern());
        this.uin = jSONObject.optString(StringDecoder._se_v1("").intern());
        this.uniqueId = jSONObject.optString(StringDecoder._se_v1("").intern());
        this.appVersion = jSONObject.optString(StringDecoder._se_v1("").intern());
        this.sdkVersion = jSONObject.optString(StringDecoder._se_v1("").intern());
        this.osVersion = jSONObject.optString(StringDecoder._se_v1("").intern());
        this.deviceId = jSONObject.optString(StringDecoder._se_v1("").intern());
        this.model = jSONObject.optString(StringDecoder._se_v1("").intern());
        this.appVersionMode = jSONObject.optString(StringDecoder._se_v1("").intern());
        this.carrierName = jSONObject.optString(StringDecoder._se_v1("").intern());
        this.bundleId = jSONObject.optString(StringDecoder._se_v1("").intern());
        this.buildNumber = jSONObject.optString(StringDecoder._se_v1("").intern());
        this.appChannel = jSONObject.optString(StringDecoder._se_v1("").intern());
    }

    /**
     * Short-circuits on the first differing group. appKey, model, osVersion, deviceId, carrierName
     * and processName never count. For example, two instances differing only in model compare as
     * unchanged.
     */
    public boolean isChanged(@NotNull UserMetaInfo userMetaInfo) {
        if (hasAppChanged(userMetaInfo) || hasUserChanged(userMetaInfo) || hasVersionChanged(userMetaInfo)) {
            return true;
        }
        return false;
    }

    public final boolean hasVersionChanged(@NotNull UserMetaInfo userMetaInfo) {
        // TextUtils.equals treats two nulls as equal but null and "" as different. So an unset
        // appChannel (null, after fromUserMeta with a null channel) against one read by fromJson
        // ("") counts as a version change.
        return !TextUtils.equals(this.appVersionMode, userMetaInfo.appVersionMode) || !TextUtils.equals(this.appVersion, userMetaInfo.appVersion) || !TextUtils.equals(this.sdkVersion, userMetaInfo.sdkVersion) || !TextUtils.equals(this.buildNumber, userMetaInfo.buildNumber) || !TextUtils.equals(this.appChannel, userMetaInfo.appChannel);
    }

    public final boolean hasAppChanged(@NotNull UserMetaInfo userMetaInfo) {
        return !TextUtils.equals(this.appId, userMetaInfo.appId) || !TextUtils.equals(this.bundleId, userMetaInfo.bundleId);
    }

    public final boolean hasUserChanged(@NotNull UserMetaInfo userMetaInfo) {
        return !TextUtils.equals(this.uin, userMetaInfo.uin) || !TextUtils.equals(this.uniqueId, userMetaInfo.uniqueId);
    }

    /**
     * Copies all 15 fields, including processName, by reference; a null argument leaves this
     * instance untouched.
     */
    public void copyFrom(UserMetaInfo userMetaInfo) {
        if (userMetaInfo == null) {
            return;
        }
        this.processName = userMetaInfo.processName;
        this.carrierName = userMetaInfo.carrierName;
        this.appId = userMetaInfo.appId;
        this.appKey = userMetaInfo.appKey;
        this.appVersion = userMetaInfo.appVersion;
        this.sdkVersion = userMetaInfo.sdkVersion;
        this.appVersionMode = userMetaInfo.appVersionMode;
        this.uin = userMetaInfo.uin;
        this.uniqueId = userMetaInfo.uniqueId;
        this.model = userMetaInfo.model;
        this.osVersion = userMetaInfo.osVersion;
        this.deviceId = userMetaInfo.deviceId;
        this.bundleId = userMetaInfo.bundleId;
        this.buildNumber = userMetaInfo.buildNumber;
        this.appChannel = userMetaInfo.appChannel;
    }
}
