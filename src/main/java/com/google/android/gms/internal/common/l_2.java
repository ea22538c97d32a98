package com.google.android.gms.internal.common;

import android.os.Handler;
import android.os.Looper;

/** A Handler on a given looper (used by app.concurrent.HandlerExecutor). */
public class l_2 extends Handler {
    public l_2(Looper looper) {
        super(looper);
    }
}
