package com.tencent.android.tpush.common;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.android.tpush.logging.TLogger;
import com.tencent.tpns.baseapi.base.util.StatHelper;

/** String checks of the push client, and the report of a vendor channel missing its app id/key. */
public class StringUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** A vendor channel lacks its app id/key: reported once per channel type as error -1000 - type. */
    public static void reportMissingConfig(Context context, int channelType) {
        TLogger.ww("StringUtils", "vendor push config missing, channel " + channelType);
        StatHelper.reportErrCode(context, -1000 - channelType, "vendor push config missing", System.currentTimeMillis(), "");
    }

    /** A vendor channel without config is not usable: its stored channel state is dropped. */
    public static void handleMissingConfig(Context context) {
        CommonHelper.resetChannelState(context);
    }
}
