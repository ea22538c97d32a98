package com.tencent.android.tpush.common;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.android.tpush.logging.TLogger;
import com.tencent.tpns.baseapi.base.PushPreferences;
import com.tencent.tpns.baseapi.base.util.CloudManager;
import com.tencent.tpns.baseapi.base.util.StatHelper;
import com.tencent.tpns.baseapi.base.util.Util;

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

    /** Whether this process is the named one. */
    public static boolean isCurrentProcess(Context context, String processName) {
        return processName != null && processName.equals(Util.getCurProcessName(context));
    }

    /** Two times less than a day apart. */
    public static boolean isWithinInterval(long now, long last) {
        return Math.abs(now - last) < 86400000L;
    }

    /** Statistics are reported only to a configured push server. */
    public static boolean isReportEnabled(Context context) {
        return !Util.isNullOrEmptyString(CloudManager.getInstance(context).getServer());
    }

    /** The push server's block flag from its cloud config (above 0: report nothing). */
    public static int getBlockFlag(Context context) {
        return PushPreferences.getInt(context, CloudManager.KEY_BLOCK, 0);
    }

    /** The mobile operator's name, or null. */
    public static String getIsp(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getNetworkOperatorName();
        } catch (Throwable e) {
            return null;
        }
    }
}
