package com.tencent.bugly.proguard;

import android.content.Context;

/** The app's patch state reported with crashes: patch number and two config labels, none set unless the app sets them. */
public class ConfigManager2 {
    private static final ConfigManager2 INSTANCE = new ConfigManager2();
    public Context context;
    public String hotPatchNum = "";
    public String primaryConfig = "";
    public String secondaryConfig = "";

    public static ConfigManager2 getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public String getHotPatchNum() {
        return hotPatchNum;
    }

    public String getPrimaryConfig() {
        return primaryConfig;
    }

    public String getSecondaryConfig() {
        return secondaryConfig;
    }
}
