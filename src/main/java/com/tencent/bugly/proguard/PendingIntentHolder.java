/*
 * Holds a PendingIntent and an int flags value on top of EventRecord2.
 */
package com.tencent.bugly.proguard;

import android.app.PendingIntent;

public final class PendingIntentHolder extends EventRecord2 {
    public int flags = 0;
    public PendingIntent pendingIntent = null;
}
