/*
 * Declares the RemoteService binder interface and its Stub, whose asInterface turns an IBinder
 * into a RemoteService: the local object when the binder already lives in this process and
 * implements the interface, otherwise a new BinderProxy around it.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;

import apkmanager.stringen.v1.H61d49017;

import com.google.android.gms.internal.common.i_2;

public interface RemoteService extends IInterface {

    public static abstract class Stub extends i_2 implements RemoteService {
        public static RemoteService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(H61d49017._se_v1("").intern());
            // A local match means no proxy is needed, so calls reach the object directly; a null
            // binder yields null.
            if (queryLocalInterface instanceof RemoteService) {
                return (RemoteService) queryLocalInterface;
            }
            return new BinderProxy(iBinder);
        }

        public Stub() {
            super(H61d49017._se_v1("").intern());
        }
    }
}
