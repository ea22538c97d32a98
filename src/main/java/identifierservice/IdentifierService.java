package identifierservice;

import android.os.IInterface;
import android.os.RemoteException;

/** The Play services advertising-id service, bound by {@code advertisingid.AdvertisingIdClient}. */
public interface IdentifierService extends IInterface {
    String getId() throws RemoteException;

    boolean isLimitAdTrackingEnabled(boolean defaultValue) throws RemoteException;
}
