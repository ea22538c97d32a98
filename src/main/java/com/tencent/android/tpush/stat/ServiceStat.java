package com.tencent.android.tpush.stat;

import android.content.Context;
import android.content.Intent;

import com.tencent.tpns.baseapi.base.util.StatHelper;

/** The push service's statistics: error codes and events, sent to the push server through {@link StatHelper}. */
public class ServiceStat {

    public static void reportErrCode(Context context, int code, String msg, long time, String extra) {
        StatHelper.reportErrCode(context, code, msg, time, extra);
    }

    /** A message the service handed to an app. */
    public static void appReportServiceReceived(Context context, Intent intent) {
        StatHelper.reportEvent(context, "service_received", String.valueOf(intent.getPackage()));
    }

    /** A revoke message the service handed to an app. */
    public static void appReportRevokeMessageServiceReceived(Context context, Intent intent) {
        StatHelper.reportEvent(context, "revoke_received", String.valueOf(intent.getPackage()));
    }

    /** An app start: its type (1 launcher, 2 deep link, 3 notification click, 4 other), whether it is the first in the interval, the message clicked. */
    public static void reportLaunchEvent(Context context, int type, int state, long msgId) {
        StatHelper.reportEvent(context, "launch", type + "," + state + "," + msgId);
    }

    /** The first start of the app after install. */
    public static void reportCustomData4FirstLaunch(Context context) {
        StatHelper.reportEvent(context, "first_launch", context.getPackageName());
    }
}
