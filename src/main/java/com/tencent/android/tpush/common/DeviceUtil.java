package com.tencent.android.tpush.common;

import android.content.Context;

import com.tencent.tpns.baseapi.base.PushPreferences;

/** The app's launch state as the SDK's statistics keep it. */
public class DeviceUtil {
    static final String KEY_LAUNCHED = "tpush.launched";

    /** Records that the app was started (a launch was reported). */
    public static void setLaunchState(Context context, boolean launched) {
        PushPreferences.putBoolean(context, KEY_LAUNCHED, launched);
    }
}
