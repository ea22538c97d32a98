package com.tencent.android.tpush.rpc;

import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.android.tpush.service.ServiceContext;

/** The callback a bound push service answers on once it has taken an intent: the binding is then released. */
public class RpcCallback extends Binder {
    static final int TRANSACTION_DONE = FIRST_CALL_TRANSACTION;
    private volatile ServiceConnection connection;

    public void setServiceConnection(ServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != TRANSACTION_DONE) return super.onTransact(code, data, reply, flags);
        ServiceConnection c = connection;
        connection = null;
        if (c != null && ServiceContext.getContext() != null) ServiceContext.getContext().unbindService(c);
        return true;
    }
}
