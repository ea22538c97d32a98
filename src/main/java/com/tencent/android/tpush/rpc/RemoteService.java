package com.tencent.android.tpush.rpc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** A push service bound across processes: it takes a message intent (as a URI) and answers on the callback. */
public interface RemoteService extends IInterface {
    String DESCRIPTOR = "com.tencent.android.tpush.rpc.RemoteService";
    int TRANSACTION_HANDLE_INTENT = IBinder.FIRST_CALL_TRANSACTION;

    void handleIntent(String intentUri, RpcCallback callback) throws RemoteException;

    class Stub {
        /** The bound service's interface: the local object in the same process, else a proxy to it. */
        public static RemoteService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteService) return (RemoteService) local;
            return new RemoteService() {
                @Override
                public void handleIntent(String intentUri, RpcCallback callback) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(intentUri);
                        data.writeStrongBinder(callback);
                        binder.transact(TRANSACTION_HANDLE_INTENT, data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
