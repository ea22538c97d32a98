/*
 * Turns a binder into an IdentifierService. A same-process implementation is returned directly.
 * Otherwise a proxy is built whose two methods each write the interface token and arguments, make
 * a blocking transact, rethrow any remote exception and read the result. The transaction codes,
 * argument order and descriptor must match the remote side exactly.
 */
package identifierservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Talks to the bound advertising-id service through its binder (call 1: the id; call 2: the limit-tracking flag). */
public class IdentifierServiceStub {
    static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * A null binder yields null. queryLocalInterface finds an object only when the service lives
     * in this process, which avoids the parcel round trip.
     */
    public static IdentifierService asInterface(IBinder binder) {
        if (binder == null) return null;
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IdentifierService) return (IdentifierService) local;
        return new IdentifierService() {
            @Override
            public String getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes a two-way call that blocks until the reply arrives, and
                    // readException rethrows a remote failure before the string is read.
                    binder.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLimitAdTrackingEnabled(boolean defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The default travels as an int, 1 for true and 0 for false; the reply is read
                    // the same way, so any nonzero value means true.
                    data.writeInt(defaultValue ? 1 : 0);
                    binder.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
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
