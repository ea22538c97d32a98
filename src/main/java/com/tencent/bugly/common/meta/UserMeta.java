package com.tencent.bugly.common.meta;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.bugly.proguard.ContextHolder;

/** Who and what a report is about: the app's ids and version, the user, the device, and where the SDK keeps its values. */
public class UserMeta {
    public String appId = "";
    public String appKey = "";
    public String appVersion = "";
    public String buildNumber = "";
    public String uin = "";
    public String sdkVersion = "";
    public SharedPreferences sharePreference;
    public SharedPreferences crashSharedPreferences;
    private String appChannel = "";
    private String appVersionMode = "";
    private String model = "";
    private String uniqueId = "";

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppVersionMode(String mode) {
        this.appVersionMode = mode;
    }

    public String getAppVersionMode() {
        return appVersionMode;
    }

    // Keeps the version mode in the SDK's preferences; with none set, the kept one is used.
    public void cacheAppVersionMode() {
        if (sharePreference == null) return;
        if (appVersionMode.isEmpty()) {
            appVersionMode = sharePreference.getString("app_version_mode", "");
        } else {
            sharePreference.edit().putString("app_version_mode", appVersionMode).apply();
        }
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setUniqueID(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUserSetUniqueID() {
        return uniqueId;
    }

    /** The app's bundle id: its package name, once the SDK has the app's context ("" before). */
    public String getBundleID() {
        Context context = ContextHolder.getContext();
        return context == null ? "" : context.getPackageName();
    }
}
