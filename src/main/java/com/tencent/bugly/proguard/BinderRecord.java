package com.tencent.bugly.proguard;

import android.os.IBinder;

/** A wake lock the battery monitor keeps a record of: the lock's binder, its flags and tag, from acquire to release. */
public class BinderRecord extends EventRecord2 {
    public IBinder binder;
    public int flags;
    public String tag;
}
