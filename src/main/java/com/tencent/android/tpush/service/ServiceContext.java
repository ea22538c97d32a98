package com.tencent.android.tpush.service;

import android.content.Context;

import com.tencent.android.tpush.XGPushManager;

/** The context the push service runs in: the one the app registered the SDK with. */
public class ServiceContext {

    public static Context getContext() {
        return XGPushManager.getContext();
    }

    /** The package whose service received a message (written into each dispatched intent). */
    public static String getReceiveService() {
        Context context = getContext();
        return context == null ? null : context.getPackageName();
    }
}
