package com.tencent.bugly.proguard;

import android.app.PendingIntent;

public final class PendingIntentHolder extends w0_2 {
    public int flags = 0;
    public PendingIntent pendingIntent = null;
}
