/*
 * Fetches the advertising identifier and limit-ad-tracking flag from a bound identifier service,
 * off the main thread. connect checks that the Google Play services package is installed and
 * available, binds to it and waits for the binder. getInfoInternal reads both values into an
 * immutable Info and then restarts the TimeoutThread watchdog, which calls disconnect once
 * timeoutMillis pass with no further read. The fields connected, service and serviceConnection are
 * guarded by this object's monitor, while the watchdog reference is guarded by lock.
 * getAdvertisingIdInfo runs the whole connect, read, report and disconnect sequence once.
 */
package advertisingid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.internal.Preconditions;

import identifierservice.IdentifierService;
import identifierservice.IdentifierServiceStub;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class AdvertisingIdClient {

    com.google.android.gms.common.BlockingServiceConnection serviceConnection;
    IdentifierService service;
    boolean connected;
    /**
     * Guarded by lock rather than by this monitor, so swapping watchdogs does not contend with
     * disconnect, which the watchdog itself calls on this monitor.
     */
    TimeoutThread watchdog;
    final Object lock = new Object();
    /**
     * Zero or negative, as with the -1 from getAdvertisingIdInfo, means resetWatchdog starts no
     * watchdog.
     */
    final long timeoutMillis;
    private final Context context;
    /**
     * When useDummyService is true, the application context replaces the given one if it exists,
     * so the client keeps the application context rather than the caller's.
     */
    public AdvertisingIdClient(Context context, long disconnectTimeoutMillis, boolean useDummyService, boolean betaTest) {
        Preconditions.checkNotNull(context);
        if (useDummyService) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                context = applicationContext;
            }
        }
        this.context = context;
        connected = false;
        timeoutMillis = disconnectTimeoutMillis;
    }

    public static Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException, IOException {
        // With a timeout of -1 no watchdog runs, so the finally block is what releases the
        // binding, on success or failure.
        AdvertisingIdClient advertisingIdClient = new AdvertisingIdClient(context, -1, true, false);
        try {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            advertisingIdClient.connect(false);
            Info infoInternal = advertisingIdClient.getInfoInternal(-1);
            // Elapsed time covers both connect and read; on failure -1 is reported together with
            // the error, which is then rethrown unchanged.
            advertisingIdClient.reportUsage(infoInternal, true, 0.0f, SystemClock.elapsedRealtime() - elapsedRealtime, "", null);
            return infoInternal;
        } catch (Throwable th) {
            advertisingIdClient.reportUsage(null, true, 0.0f, -1, "", th);
            throw th;
        } finally {
            advertisingIdClient.disconnect();
        }
    }
    public static void setDebugMode(boolean enabled) {
    }
    /**
     * If not connected, it reconnects only when a watchdog exists and has timed out. A client that
     * was never connected, or was disconnected explicitly, gets an IOException. The service query
     * runs under this monitor so that disconnect cannot clear service midway.
     */
    private final Info getInfoInternal(int mode) throws IOException {
        Preconditions.checkNotMainThread(StringDecryptor._se_v1("").intern());
        Info info;
        synchronized (this) {
            if (!connected) {
                // Reconnecting is only allowed after the watchdog has closed the connection
                synchronized (lock) {
                    if (watchdog == null || !watchdog.timedOut) {
                        throw new IOException(StringDecryptor._se_v1("").intern());
                    }
                }
                try {
                    connect(false);
                } catch (Exception e) {
                    throw new IOException(StringDecryptor._se_v1("").intern(), e);
                }
                if (!connected) {
                    throw new IOException(StringDecryptor._se_v1("").intern());
                }
            }
            Preconditions.checkNotNull(serviceConnection);
            Preconditions.checkNotNull(service);
            try {
                info = new Info(service.getId(), service.isLimitAdTrackingEnabled(true));
            } catch (RemoteException e) {
                Log.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
                throw new IOException(StringDecryptor._se_v1("").intern());
            }
        }
        // Runs after leaving this monitor because resetWatchdog joins the old watchdog, and that
        // watchdog's timeout path calls disconnect, which needs this monitor.
        resetWatchdog();
        return info;
    }
    /**
     * Releases the old watchdog's latch so it ends without disconnecting, waits for it to finish,
     * then starts a fresh one; with timeoutMillis 30000, each read pushes the disconnect 30 s
     * further out. An interrupt during join is ignored.
     */
    private final void resetWatchdog() {
        synchronized (lock) {
            if (watchdog != null) {
                watchdog.doneLatch.countDown();
                try {
                    watchdog.join();
                } catch (InterruptedException e) {
                }
            }
            if (timeoutMillis > 0) {
                watchdog = new TimeoutThread(this, timeoutMillis);
            }
        }
    }
    /**
     * Does nothing when no connection is recorded, so repeated calls are harmless. Unbinding is
     * attempted only while connected, and a failure is logged, not thrown. The fields are cleared
     * either way.
     */
    public final void disconnect() {
        Preconditions.checkNotMainThread(StringDecryptor._se_v1("").intern());
        synchronized (this) {
            if (context != null && serviceConnection != null) {
                try {
                    if (connected) {
                        com.google.android.gms.common.stats.ConnectionTracker.getInstance().unbindService(context, serviceConnection);
                    }
                } catch (Throwable th) {
                    Log.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), th);
                }
                connected = false;
                service = null;
                serviceConnection = null;
            }
        }
    }
    /**
     * Drops any existing connection first, then checks, binds and waits. connected becomes true
     * only once the binder arrives, and startWatchdog decides whether the idle timer starts now.
     */
    protected final void connect(boolean startWatchdog) throws GooglePlayServicesNotAvailableException, IOException {
        Preconditions.checkNotMainThread(StringDecryptor._se_v1("").intern());
        synchronized (this) {
            if (connected) {
                disconnect();
            }
            Context context = this.context;
            try {
                context.getPackageManager().getPackageInfo(StringDecryptor._se_v1("").intern(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new GooglePlayServicesNotAvailableException(9);
            }
            // Result codes other than 0 and 2 end the connect with an IOException; 12451000 is
            // passed as the minimum version.
            int availability = com.google.android.gms.common.GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context, 12451000);
            if (availability != 0 && availability != 2) {
                throw new IOException(StringDecryptor._se_v1("").intern());
            }
            com.google.android.gms.common.BlockingServiceConnection connection = new com.google.android.gms.common.BlockingServiceConnection();
            Intent intent = new Intent(StringDecryptor._se_v1("").intern());
            intent.setPackage(StringDecryptor._se_v1("").intern());
            boolean bound;
            try {
                // Binding that throws or returns false becomes an IOException before any field is
                // changed.
                bound = com.google.android.gms.common.stats.ConnectionTracker.getInstance().bindService(context, intent, connection, 1);
            } catch (Throwable th) {
                throw new IOException(th);
            }
            if (!bound) {
                throw new IOException(StringDecryptor._se_v1("").intern());
            }
            serviceConnection = connection;
            IdentifierService boundService;
            try {
                // Blocks up to 10000 ms for the binder. Any failure becomes an IOException that
                // leaves serviceConnection set but connected false, so a later disconnect clears
                // the fields without unbinding.
                boundService = IdentifierServiceStub.asInterface(connection.getServiceWithTimeout(10000L, TimeUnit.MILLISECONDS));
            } catch (InterruptedException e) {
                throw new IOException(StringDecryptor._se_v1("").intern());
            } catch (Throwable th) {
                throw new IOException(th);
            }
            service = boundService;
            connected = true;
            if (startWatchdog) {
                resetWatchdog();
            }
        }
    }
    /**
     * Builds a map of query parameters and starts a ReportTask to send it on its own thread,
     * returning true only when a report was started. The map holds the id's length rather than the
     * id, the tracking flag, the error's class name and elapsedMillis.
     */
    final boolean reportUsage(Info info, boolean flag, float fraction, long elapsedMillis, String note, Throwable error) {
        // Reports only when Math.random() returns exactly 0.0
        if (!(Math.random() > 0.0d)) {
            HashMap hashMap = new HashMap();
            String firstKey = StringDecryptor._se_v1("").intern();
            String sharedValue = StringDecryptor._se_v1("").intern();
            hashMap.put(firstKey, sharedValue);
            if (info != null) {
                // When tracking is limited, true != true is false and the shared value is stored;
                // otherwise the other string is stored.
                hashMap.put(StringDecryptor._se_v1("").intern(), true != info.isLimitAdTrackingEnabled() ? StringDecryptor._se_v1("").intern() : sharedValue);
                String id = info.getId();
                if (id != null) {
                    hashMap.put(StringDecryptor._se_v1("").intern(), Integer.toString(id.length()));
                }
            }
            if (error != null) {
                hashMap.put(StringDecryptor._se_v1("").intern(), error.getClass().getName());
            }
            hashMap.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            hashMap.put(StringDecryptor._se_v1("").intern(), Long.toString(elapsedMillis));
            new ReportTask(this, hashMap).start();
            return true;
        }
        return false;
    }

    @Override
    protected final void finalize() throws Throwable {
        // Releases the binding if the client is garbage collected without an explicit disconnect.
        disconnect();
        super.finalize();
    }

    public final static class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;
        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }
        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }

        @Override
        public String toString() {
            String str = id;
            boolean limited = limitAdTrackingEnabled;
            // Capacity hint of the id's length plus 7; String.valueOf makes a null id count as
            // "null", 4 characters.
            StringBuilder sb = new StringBuilder(String.valueOf(str).length() + 7);
            sb.append(StringDecryptor._se_v1("").intern());
            sb.append(str);
            sb.append(StringDecryptor._se_v1("").intern());
            sb.append(limited);
            return sb.toString();
        }
    }
}
