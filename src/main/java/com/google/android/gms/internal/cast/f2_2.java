package com.google.android.gms.internal.cast;

import android.os.Handler;
import android.os.Looper;

/** A handler on the given looper (cast.media posts its reconnection retries on the main one). */
public class f2_2 extends Handler {
    public f2_2(Looper looper) {
        super(looper);
    }
}
