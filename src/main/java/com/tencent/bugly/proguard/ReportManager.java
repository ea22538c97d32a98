package com.tencent.bugly.proguard;

import android.content.Context;

/** Starts the sending of kept reports: the upload queue and the crashes stored by earlier runs. */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        zh.a(context);
        CrashManager manager = CrashManager.getExistingInstance();
        if (manager != null) {
            manager.scheduleDelayedUpload(0L, false);
        }
    }
}
