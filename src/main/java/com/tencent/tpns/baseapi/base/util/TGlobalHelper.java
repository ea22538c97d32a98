package com.tencent.tpns.baseapi.base.util;

import android.content.Context;

/** Holds the application context for the SDK's stores. */
public class TGlobalHelper {
    private static volatile Context appContext;

    public static Context getContext(Context context) {
        if (context != null) appContext = context.getApplicationContext();
        return appContext;
    }
}
