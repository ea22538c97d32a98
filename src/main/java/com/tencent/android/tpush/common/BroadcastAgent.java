package com.tencent.android.tpush.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/** Sends and registers the push client's broadcasts, kept inside the app. */
public class BroadcastAgent {

    public static void sendBroadcast(Context context, Intent intent) {
        if (intent.getPackage() == null) intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Registers a receiver; flags are Context.RECEIVER_* (4 = not exported) where the platform has them. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, flags);
        else context.registerReceiver(receiver, filter);
    }
}
