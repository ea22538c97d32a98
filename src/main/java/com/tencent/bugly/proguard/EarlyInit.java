package com.tencent.bugly.proguard;

import android.content.Context;

/** What must be known before the crash engine starts: the app's context. */
public class EarlyInit {
    public static void init(Context context) {
        ContextHolder.setContext(context);
        CrashApi.setContext(context);
    }
}
