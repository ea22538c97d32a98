/*
 * Keeps the WuKongIM connection alive with a check that runs on the main thread every minute. If
 * no connection exists it connects. If the connection's heartbeat timestamp, read by reflection,
 * is more than 150 seconds old, it forces a reconnect. start registers message, connection-status
 * and activity-lifecycle listeners and then schedules checkTask, and stop cancels that task. The
 * listeners refresh the activity clocks and reset the backoff. reconnect counts its attempts, acts
 * only while an activity is started, and widens its own delay exponentially with jitter. connect
 * and reconnect share lastReconnectTime as their cooldown clock.
 */
package app.connection;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.AppConfig;
import com.chat.base.config.AppConfig2;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.WKIMApplication;
import com.xinbida.wukongim.message.WKConnection;

import java.lang.reflect.Field;
import java.util.List;

import app.core.AppManager;

/**
 * Periodically checks the WuKongIM connection and reconnects with backoff when its heartbeat timestamp goes stale.
 */
public class ConnectionKeeper {

    private static final long CHECK_INTERVAL = 60000L;              // 每 60 秒检查一次
    /**
     * Cooldown for connect only, measured on the elapsedRealtime clock against lastReconnectTime.
     */
    private static final long CONNECT_COOLDOWN_MS = 60000L;
    private static final long RECONNECT_BASE_DELAY = 60000L;
    private static final long RECONNECT_MAX_DELAY = 300000L;        // 最大退避 5 分钟
    /**
     * Grace period in wall-clock milliseconds after the last successful connect, during which
     * checkConnection makes no staleness decision.
     */
    private static final long CONNECTION_AGE_THRESHOLD_MS = 180000L;
    /**
     * In seconds, because the heartbeat timestamp is compared as now / 1000 minus the timestamp.
     */
    private static final long STALE_TIMESTAMP_SEC = 150L;
    /**
     * Fallback idle limit, used only when no heartbeat timestamp can be read and an activity is
     * started.
     */
    private static final long ACTIVITY_IDLE_MS = 600000L;
    /**
     * Once this many reconnects have run, reconnect refuses until a recovered connection status or
     * start/stop resets the count.
     */
    private static final int MAX_RECONNECT_ATTEMPTS = 10;

    /**
     * The JVM initialises the holder class on the first getInstance call, so the singleton is
     * created lazily and exactly once.
     */
    private static final class InstanceHolder {
        static final ConnectionKeeper instance = new ConnectionKeeper();
    }

    /**
     * Every periodic check is posted here, so checkConnection runs on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 处于前台（已 start）的 Activity 数量
    private volatile int activeCount = 0;
    private volatile int reconnectAttempts = 0;
    private volatile boolean running = false;
    /**
     * Holds the last value that getConnectionTimestamp read.
     */
    private volatile long connectionTimestamp = -1L;
    /**
     * Set before the lookup is attempted, so a failed reflective lookup is never retried and later
     * calls return -1 at once.
     */
    private volatile boolean fieldLookupDone = false;
    private volatile boolean fieldAvailable = false;
    private Field timestampField;
    // 最近一次活动（收到消息或连接状态恢复）的时间
    private volatile long lastMessageTime = 0L;
    // 最近一次连接成功的时间
    private volatile long lastConnectTime = 0L;
    // 最近一次重连的时间
    private volatile long lastReconnectTime = 0L;
    /**
     * Minimum elapsedRealtime gap after lastReconnectTime before checkReconnect or reconnect may
     * act again.
     */
    private volatile long reconnectDelay = RECONNECT_BASE_DELAY;
    /**
     * Reposts itself after every run, even when the check throws, so the loop continues until stop
     * removes it.
     */
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            try {
                checkConnection();
            } catch (Exception e) {
                Log.w(StringDecoder._se_v1("")
                        .intern(), StringDecoder._se_v1("").intern(), e);
            }
            mainHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    private ConnectionKeeper() {}

    public static ConnectionKeeper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Does nothing while already running, so listeners and the task are set up once per start.
     */
    public void start() {
        String key = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("")
                .intern();
        if (running) return;
        running = true;
        reconnectAttempts = 0;
        reconnectDelay = RECONNECT_BASE_DELAY;
        // Treats start as a fresh connect, so the three-minute grace period covers the first
        // checks.
        lastConnectTime = lastMessageTime = System.currentTimeMillis();

        try {
            // 收到消息也说明连接正常
            WKIM.getInstance().getMsgManager().addOnNewMsgListener(key, msgs -> onNewMessages(msgs));
        } catch (Exception e) {
            Log.w(tag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            // 连接状态变回正常时重置计数
            WKIM.getInstance().getConnectionManager()
                    .addOnConnectionStatusListener(key, (status, reason) -> onConnectionStatusChanged(status, reason));
        } catch (Exception e) {
            Log.w(tag, StringDecoder._se_v1("")
                    .intern(), e);
        }
        try {
            Application app = AppManager.getInstance().application;
            if (app != null) {
                // Counting started activities gives a foreground signal, and reconnect refuses
                // while the count is zero.
                app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {}
                    @Override
                    public void onActivityStarted(Activity activity) {
                        activeCount++;
                    }
                    @Override
                    public void onActivityResumed(Activity activity) {}
                    @Override
                    public void onActivityPaused(Activity activity) {}
                    @Override
                    public void onActivityStopped(Activity activity) {
                        // The guard keeps the count at zero or above when stops arrive for
                        // activities that started before registration.
                        if (activeCount > 0) activeCount--;
                    }
                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
                    @Override
                    public void onActivityDestroyed(Activity activity) {}
                });
            }
        } catch (Exception e) {
            Log.w(tag, StringDecoder._se_v1("")
                    .intern(), e);
        }

        // Removing first leaves at most one pending checkTask.
        mainHandler.removeCallbacks(checkTask);
        mainHandler.postDelayed(checkTask, CHECK_INTERVAL);
    }

    public void stop() {
        running = false;
        reconnectAttempts = 0;
        reconnectDelay = RECONNECT_BASE_DELAY;
        mainHandler.removeCallbacks(checkTask);
    }

    public void markActivity() {
        lastMessageTime = System.currentTimeMillis();
    }

    /**
     * A lighter check that can be called from outside. It skips the grace period and the
     * null-connection path, and acts only on a stale heartbeat once reconnectDelay has passed;
     * reconnect then applies its own gates.
     */
    public void checkReconnect() {
        try {
            if (!AppConfig2.isLoggedIn() || !WKIMApplication.getInstance().isNetworkConnected()) return;
            WKConnection connection = WKConnection.getInstance();
            if (connection.connectionIsNull() || connection.isReConnecting) return;
            if (SystemClock.elapsedRealtime() - lastReconnectTime < reconnectDelay) return;
            long timestamp = getConnectionTimestamp();
            // Example: a timestamp of 1000 and a current time of 1151 s give 151 > 150, so it
            // reconnects; a timestamp of zero or -1 never triggers.
            if (timestamp > 0 && System.currentTimeMillis() / 1000 - timestamp > STALE_TIMESTAMP_SEC) {
                reconnect(StringDecoder._se_v1("")
                        .intern());
            }
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        }
    }

    private void onConnectionStatusChanged(int status, String reason) {
        // Only statuses 1 and 6 count as a recovered connection; every other status leaves the
        // counters alone.
        if (status != 1 && status != 6) return;
        markActivity();
        lastConnectTime = System.currentTimeMillis();
        reconnectAttempts = 0;
        reconnectDelay = RECONNECT_BASE_DELAY;
    }

    private void onNewMessages(List<?> messages) {
        markActivity();
    }

    public void checkConnection() {
        try {
            if (!AppConfig2.isLoggedIn() || TextUtils.isEmpty(AppConfig.getInstance().getToken())) return;
            if (!WKIMApplication.getInstance().isNetworkConnected()) return;
            WKConnection connection = WKConnection.getInstance();
            // A missing connection goes through connect, which neither counts toward
            // MAX_RECONNECT_ATTEMPTS nor needs a started activity.
            if (connection.connectionIsNull()) {
                connect(StringDecoder._se_v1("")
                        .intern());
                return;
            }
            if (connection.isReConnecting) return;
            long now = System.currentTimeMillis();
            // 刚连上的一段时间内不做判定
            if (now - lastConnectTime < CONNECTION_AGE_THRESHOLD_MS) return;

            // This local shadows the field of the same name. A value of zero or below means
            // unknown and falls through to the activity-idle check.
            long connectionTimestamp = getConnectionTimestamp();
            if (connectionTimestamp > 0) {
                long idleSeconds = now / 1000 - connectionTimestamp;
                if (idleSeconds > STALE_TIMESTAMP_SEC) {
                    reconnect(StringDecoder._se_v1("")
                            .intern() + idleSeconds + StringDecoder._se_v1("")
                            .intern());
                    return;
                }
                // A fresh heartbeat proves the link is alive, so the backoff returns to its base.
                reconnectAttempts = 0;
                reconnectDelay = RECONNECT_BASE_DELAY;
                return;
            }

            // 拿不到心跳时间戳时，前台长时间无活动才重连
            if (activeCount > 0 && now - lastMessageTime > ACTIVITY_IDLE_MS) {
                reconnect(StringDecoder._se_v1("")
                        .intern());
            }
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        }
    }

    private void connect(String reason) {
        String tag = StringDecoder._se_v1("")
                .intern();
        // Uses elapsedRealtime, so changes to the wall clock don't affect the cooldown. The time
        // is stamped before the call, so a throwing connection() still starts the cooldown.
        if (SystemClock.elapsedRealtime() - lastReconnectTime < CONNECT_COOLDOWN_MS) return;
        lastReconnectTime = SystemClock.elapsedRealtime();
        try {
            Log.i(tag, StringDecoder._se_v1("")
                    .intern() + reason);
            WKIM.getInstance().getConnectionManager().connection();
        } catch (Exception e) {
            Log.w(tag, StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * Refuses in this order: too many attempts, no started activity, then the backoff window still
     * open.
     */
    private void reconnect(String reason) {
        int attempts = reconnectAttempts;
        String tag = StringDecoder._se_v1("")
                .intern();
        if (attempts >= MAX_RECONNECT_ATTEMPTS) {
            Log.w(tag, StringDecoder._se_v1("")
                    .intern() + reason);
            return;
        }
        if (activeCount <= 0) {
            Log.i(tag, StringDecoder._se_v1("")
                    .intern() + reason);
            return;
        }
        if (SystemClock.elapsedRealtime() - lastReconnectTime < reconnectDelay) return;
        // Incremented before the delay is computed, so the first attempt shifts by 0.
        reconnectAttempts++;
        lastReconnectTime = SystemClock.elapsedRealtime();
        // Attempts 1, 2 and 3 give 60000, 120000 and 240000 ms. From attempt 4 the shift stops at
        // 3, giving 480000, which is capped to 300000.
        long delay = Math.min(RECONNECT_BASE_DELAY << Math.min(reconnectAttempts - 1, 3), RECONNECT_MAX_DELAY);
        // The factor lies between 0.75 and 1.25, so attempt 3 waits 180000 to 300000 ms, and the
        // capped delay can reach 375000.
        double jitter = Math.random() * 0.5 + 0.75;
        reconnectDelay = (long) (delay * jitter);
        try {
            Log.i(tag, StringDecoder._se_v1("")
                    .intern() + reason + StringDecoder._se_v1("")
                    .intern() + reconnectDelay
                    + StringDecoder._se_v1("")
                    .intern());
            WKConnection.getInstance().reconnection();
        } catch (Exception e) {
            Log.w(tag, StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * Returns the raw long read from WKConnection, or -1 when the field was never found or the
     * read throws.
     */
    private long getConnectionTimestamp() {
        try {
            if (!fieldLookupDone) {
                fieldLookupDone = true;
                try {
                    Field f = WKConnection.class.getDeclaredField(StringDecoder._se_v1("")
                            .intern());
                    f.setAccessible(true);
                    timestampField = f;
                    fieldAvailable = true;
                } catch (Exception e) {
                    fieldAvailable = false;
                    Log.w(StringDecoder._se_v1("")
                            .intern(), StringDecoder._se_v1("")
                            .intern(), e);
                }
            }
            if (fieldAvailable && timestampField != null) {
                // Reads from the current WKConnection singleton on every call, so it follows
                // whatever instance exists now.
                long val = timestampField.getLong(WKConnection.getInstance());
                connectionTimestamp = val;
                return val;
            }
        } catch (Exception ignored) {
        }
        return -1;
    }
}
