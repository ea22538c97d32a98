/*
 * Wraps a remote IBinder as a RemoteService, handing the binder and an interned descriptor string
 * to the superclass.
 */
package app.binder;

import android.os.IBinder;

import apkmanager.stringen.v1.H61d49017;

import com.google.android.gms.internal.common.a_2;

public final class BinderProxy extends a_2 implements RemoteService {
    BinderProxy(IBinder iBinder) {
        super(iBinder, H61d49017._se_v1("").intern());
    }
}
