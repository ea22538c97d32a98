package com.tencent.android.tpush.service.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.List;

/** What the push service reads off a message intent, and the apps that take pushed messages. */
public class IntentIds {
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_EXPIRE_TIME = "expireTime";

    /** The message id an intent carries (-1: none). */
    public static Long idOf(Intent intent) {
        return intent.getLongExtra(EXTRA_MSG_ID, -1L);
    }

    /** A message is handed on only before it expires (no expiry time: always). */
    public static boolean shouldDispatch(Intent intent) {
        long expireTime = intent.getLongExtra(EXTRA_EXPIRE_TIME, 0L);
        return expireTime <= 0 || System.currentTimeMillis() <= expireTime;
    }

    /** The receivers on this device that take the SDK's pushed messages. */
    public static List<ResolveInfo> getResolveInfos(Context context) {
        return context.getPackageManager().queryBroadcastReceivers(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE), 0);
    }
}
