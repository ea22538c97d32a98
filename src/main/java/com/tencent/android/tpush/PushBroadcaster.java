package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

/** Hands a message intent to an app by broadcast; false when the app has no receiver for it. */
public class PushBroadcaster {

    public static boolean sendBroadcast(Context context, String packageName, Intent intent) {
        intent.setPackage(packageName);
        if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) return false;
        context.sendBroadcast(intent);
        return true;
    }
}
