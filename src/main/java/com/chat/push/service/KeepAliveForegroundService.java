/*
 * Keeps the process in the foreground with an ongoing, low-priority notification and, every 30
 * seconds on the main looper, tries to keep the WuKong IM connection up. start() launches the
 * service, as a foreground service on Android O and later. onStartCommand promotes it to
 * foreground, shows a one-time battery-optimization reminder, schedules the repeating task and
 * runs one connection check at once. The static running flag is set in onCreate and cleared in
 * onDestroy, so isRunning reports whether an instance exists. onTaskRemoved starts the service
 * again, and onDestroy cancels the pending task.
 */
package com.chat.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.AppConfig;
import com.chat.base.config.AppConfig2;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.message.WKConnection;

import app.connection.ConnectionKeeper;
import app.permission.BatteryAutoStartHelper;

/**
 * 前台保活服务：以前台通知保持进程存活，并定时检查 WuKong 连接。
 */
public class KeepAliveForegroundService extends Service {

    /**
     * Written by lifecycle callbacks and read through isRunning from any thread; volatile makes
     * the latest write visible to those readers.
     */
    private static volatile boolean running;

    /**
     * Created in onCreate on the main looper, so keepAliveTask always runs on the main thread; it
     * is null before onCreate, which is why run and onDestroy check it.
     */
    private Handler handler;

    // 每 30 秒检查一次连接
    private final Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            try {
                ensureConnected();
            } catch (Exception e) {
                Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            }
            // Re-posting from inside run forms the 30-second loop, and because this sits after the
            // catch, an exception in ensureConnected does not end it; only removeCallbacks in
            // onStartCommand or onDestroy stops the chain.
            if (handler != null) handler.postDelayed(this, 30_000);
        }
    };

    /**
     * Builds the persistent notification passed to startForeground: ongoing, low priority, hidden
     * content on the lock screen, and opening the app's launch activity on tap when the package
     * has one.
     */
    private Notification buildForegroundNotification() {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent pendingIntent = null;
        if (launchIntent != null) {
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
            // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with request code 0 instead
            // of keeping stale extras.
            pendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        }

        // On Android O and later this channel id must name a channel registered by
        // createNotificationChannel, which onCreate runs before any start command.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, StringDecoder._se_v1("").intern())
                .setContentTitle(StringDecoder._se_v1("").intern())
                .setContentText(StringDecoder._se_v1("").intern())
                .setOngoing(true)
                .setShowWhen(false)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

        // An icon value of 0 means the application declares none, so setSmallIcon is skipped in
        // that case.
        int smallIcon = getApplicationInfo().icon;
        if (smallIcon != 0) builder.setSmallIcon(smallIcon);

        if (pendingIntent != null) builder.setContentIntent(pendingIntent);

        return builder.build();
    }

    /**
     * Notification channels exist only from API 26, so below that this does nothing;
     * IMPORTANCE_LOW keeps the channel silent, and re-creating a channel with the same id does not
     * add a duplicate.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = StringDecoder._se_v1("").intern();
            NotificationChannel channel = new NotificationChannel(
                    StringDecoder._se_v1("").intern(),
                    name,
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription(StringDecoder._se_v1("").intern());
            channel.setShowBadge(false);
            NotificationManager nm = (NotificationManager) getSystemService(StringDecoder._se_v1("").intern());
            if (nm != null) nm.createNotificationChannel(channel);
        }
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        createNotificationChannel();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // After startForegroundService, the service must call startForeground promptly; id
            // 1001 keeps this notification apart from the 1002 reminder. On failure the service
            // stops itself, and START_NOT_STICKY keeps the system from recreating it.
            startForeground(1001, buildForegroundNotification());
        } catch (Exception e) {
            Log.e("", "", e);
            stopSelf();
            return START_NOT_STICKY;
        }
        // 仅提示一次：未加入电池优化白名单时提醒用户
        showLaunchNotification();
        // Removing first stops repeated start commands from stacking loops: two starts without
        // this would post the task twice and check twice per 30 seconds.
        handler.removeCallbacks(keepAliveTask);
        handler.postDelayed(keepAliveTask, 30_000);
        // 服务被重新拉起后，立即做一次重连兜底
        ensureConnected();
        // START_STICKY asks the system to recreate the service after its process is killed; the
        // intent may then be null, which is harmless here because it is never read.
        return START_STICKY;
    }

    /**
     * Shows the reminder at most once per install's preferences: the flag is stored before the
     * whitelist check, so a user who was whitelisted on the first start never sees it later, even
     * after leaving the whitelist.
     */
    private void showLaunchNotification() {
        String flagKey = StringDecoder._se_v1("").intern();
        try {
            boolean shown = WKSharedPreferencesUtil.getInstance().getBoolean(flagKey, false);
            if (shown) return;
            WKSharedPreferencesUtil.getInstance().putBoolean(flagKey, true);

            boolean whitelisted = BatteryAutoStartHelper.isIgnoringBatteryOptimization(this);
            if (whitelisted) return;

            Intent intent = new Intent();
            intent.setClassName(getPackageName(), StringDecoder._se_v1("").intern());
            // CLEAR_TOP brings an existing instance of the target activity forward instead of
            // stacking a new one; NEW_TASK is needed when starting from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Notification notification = new NotificationCompat.Builder(this, StringDecoder._se_v1("").intern())
                    .setContentTitle(StringDecoder._se_v1("").intern())
                    .setContentText(StringDecoder._se_v1("").intern())
                    .setSmallIcon(getApplicationInfo().icon)
                    .setAutoCancel(true)
                    .setContentIntent(pi)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .build();
            NotificationManager nm = (NotificationManager) getSystemService(StringDecoder._se_v1("").intern());
            // A separate id, 1002, keeps this reminder from replacing the foreground notification;
            // setAutoCancel removes it once tapped.
            if (nm != null) nm.notify(1002, notification);
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * Uses the application context so the intent holds no activity; any exception from the start
     * call is logged and swallowed, so callers get no failure signal.
     */
    public static void start(Context context) {
        try {
            Intent serviceIntent = new Intent(
                    context.getApplicationContext(),
                    KeepAliveForegroundService.class
            );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getApplicationContext().startForegroundService(serviceIntent);
            } else {
                context.getApplicationContext().startService(serviceIntent);
            }
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * A successful stop leads to onDestroy, which clears running and cancels the loop.
     */
    public static void stop(Context context) {
        try {
            Intent serviceIntent = new Intent(
                    context.getApplicationContext(),
                    KeepAliveForegroundService.class
            );
            context.getApplicationContext().stopService(serviceIntent);
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * Returns early unless AppConfig2.isEnabled() is true and a non-empty token is stored; it
     * calls connection() only when WKConnection reports a null connection, and otherwise goes
     * straight to ConnectionKeeper.checkConnection.
     */
    private void ensureConnected() {
        final String TAG = StringDecoder._se_v1("").intern();
        try {
            if (!AppConfig2.isEnabled()) return;
            if (TextUtils.isEmpty(AppConfig.getInstance().getToken())) return;
            // 连接为空时重新连接，随后交给 ConnectionKeeper 检查
            boolean isConnected = !WKConnection.getInstance().connectionIsNull();
            if (!isConnected) {
                Log.i(TAG, StringDecoder._se_v1("").intern());
                WKIM.getInstance().getConnectionManager().connection();
            }

            ConnectionKeeper.getInstance().checkConnection();
        } catch (Exception e) {
            Log.w(TAG, StringDecoder._se_v1("").intern(), e);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // 任务被移除时重新拉起服务
        final String message = StringDecoder._se_v1("").intern();
        final String tag = StringDecoder._se_v1("").intern();
        Log.i(tag, message);
        try {
            KeepAliveForegroundService.start(this);
        } catch (Exception e) {
            Log.w(tag, StringDecoder._se_v1("").intern(), e);
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        running = false;
        if (handler != null) handler.removeCallbacks(keepAliveTask);
        super.onDestroy();
    }
}
