package com.tencent.android.tpush;

import android.content.Context;

import com.tencent.tpns.baseapi.XGApiConfig;
import com.tencent.tpns.baseapi.base.PushPreferences;
import com.tencent.tpns.baseapi.base.logger.LoggerInterface;
import com.tencent.tpns.baseapi.base.logger.TBaseLogger;
import com.tencent.tpns.baseapi.base.util.CloudManager;

/**
 * The push SDK's public settings: vendor (other) push, FCM, FCM-first, YYB, the log sink, the access id/key,
 * the device token the last registration gave, and the push server address (register and long connection).
 */
public class XGPushConfig {
    private static final String KEY_OTHER_PUSH = "xg.other_push";
    private static final String KEY_FCM_PUSH = "xg.fcm_push";
    private static final String KEY_FCM_FIRST = "xg.fcm_first";
    private static final String KEY_YYB_PUSH = "xg.yyb_push";
    static final String KEY_TOKEN = "xg.token";

    public static void setTPushLogger(LoggerInterface logger) {
        TBaseLogger.setLogger(logger);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        PushPreferences.putBoolean(context, KEY_OTHER_PUSH, enable);
    }

    public static boolean isUsedOtherPush(Context context) {
        return PushPreferences.getBoolean(context, KEY_OTHER_PUSH, false);
    }

    public static void enableFcmPush(Context context, boolean enable) {
        PushPreferences.putBoolean(context, KEY_FCM_PUSH, enable);
    }

    /** FCM is used only with other push on. */
    public static boolean isUsedFcmPush(Context context) {
        return isUsedOtherPush(context) && PushPreferences.getBoolean(context, KEY_FCM_PUSH, false);
    }

    public static void setUseFcmFirst(Context context, boolean first) {
        PushPreferences.putBoolean(context, KEY_FCM_FIRST, first);
    }

    public static boolean isUseFcmFirst(Context context) {
        return PushPreferences.getBoolean(context, KEY_FCM_FIRST, false);
    }

    public static void enableYYBPush(Context context, boolean enable) {
        PushPreferences.putBoolean(context, KEY_YYB_PUSH, enable);
    }

    public static boolean isEnableYYBPush(Context context) {
        return PushPreferences.getBoolean(context, KEY_YYB_PUSH, false);
    }

    public static long getAccessId(Context context) {
        return XGApiConfig.getAccessId(context);
    }

    public static String getAccessKey(Context context) {
        return XGApiConfig.getAccessKey(context);
    }

    /** The device token of the last successful registration, or "". */
    public static String getToken(Context context) {
        return PushPreferences.getString(context, KEY_TOKEN, "");
    }

    /** The push server's address (a setting): registration and the long connection go there. */
    public static void setServerUrl(Context context, String url) {
        CloudManager.getInstance(context).setGuid(url);
    }
}
