package com.google.android.gms.internal.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Service side of a remote interface: a Binder registered under its descriptor (base of app.binder.RemoteService.Stub). */
public class i_2 extends Binder implements IInterface {
    protected i_2(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
