/*
 * Idle timer for AdvertisingIdClient that starts itself in its constructor. If resetWatchdog
 * counts the latch down, the thread ends quietly. If the wait expires or is interrupted, it
 * disconnects the client and sets timedOut, which lets getInfoInternal reconnect.
 */
package advertisingid;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Disconnects the client if the latch is not released within the timeout
final class TimeoutThread extends Thread {
    /**
     * Weak, so a pending timer does not keep the client alive; if the client is collected first,
     * the timeout does nothing and timedOut stays false.
     */
    private final WeakReference clientRef;
    private final long timeoutMillis;
    final CountDownLatch doneLatch;
    boolean timedOut;
    public TimeoutThread(AdvertisingIdClient advertisingIdClient, long timeoutMillis) {
        clientRef = new WeakReference(advertisingIdClient);
        this.timeoutMillis = timeoutMillis;
        doneLatch = new CountDownLatch(1);
        timedOut = false;
        start();
    }
    private final void onTimeout() {
        AdvertisingIdClient advertisingIdClient = (AdvertisingIdClient) clientRef.get();
        if (advertisingIdClient != null) {
            advertisingIdClient.disconnect();
            timedOut = true;
        }
    }
    @Override
    public final void run() {
        try {
            if (!doneLatch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                onTimeout();
            }
        } catch (InterruptedException e) {
            onTimeout();
        }
    }
}
