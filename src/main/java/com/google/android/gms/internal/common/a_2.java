package com.google.android.gms.internal.common;

import android.os.IBinder;
import android.os.IInterface;

/** Client side of a remote interface: holds the binder and its descriptor (base of app.binder.BinderProxy). */
public class a_2 implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected a_2(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
