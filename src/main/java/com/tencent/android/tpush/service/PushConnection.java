package com.tencent.android.tpush.service;

import android.content.Context;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.tpns.baseapi.base.util.CloudManager;
import com.tencent.tpns.baseapi.base.util.StatHelper;
import com.tencent.tpns.baseapi.base.util.Util;
import com.tencent.tpns.baseapi.core.net.HttpClientProvider;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's long connection to the push server: a long poll for this device's messages (the server holds the
 * request until it has some or a short wait passes). Each message is acknowledged in statistics and handed to
 * the app's receiver; after a failure the next poll waits 5 s. No server configured: nothing runs.
 */
public class PushConnection {
    private static final String TAG = "PushConnection";
    private static volatile PushConnection instance;
    private final Context context;
    private volatile Thread thread;

    private PushConnection(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushConnection getInstance(Context context) {
        if (instance == null) {
            synchronized (PushConnection.class) {
                if (instance == null) instance = new PushConnection(context);
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (thread != null || Util.isNullOrEmptyString(CloudManager.getInstance(context).getServer())) return;
        thread = new Thread(this::loop, "tpns-connection");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        Thread t = thread;
        thread = null;
        if (t != null) t.interrupt();
    }

    public boolean isConnected() {
        return thread != null;
    }

    private void loop() {
        String device = XGPushManager.getDeviceId(context);
        while (thread == Thread.currentThread()) {
            String server = CloudManager.getInstance(context).getServer();
            String url = server + "push/poll?device=" + device;
            String body = HttpClientProvider.getInstance(context).sendRequest(url, url, null, null, null, false);
            if (body != null) {
                try {
                    JSONArray messages = new JSONArray(body);
                    for (int i = 0; i < messages.length(); i++) dispatch(messages.getJSONObject(i));
                    continue;
                } catch (Throwable e) {
                    TLogger.ee(TAG, "bad poll answer", e);
                }
            }
            // no answer, or a bad one: wait before asking again
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void dispatch(JSONObject m) {
        XGPushTextMessage message = new XGPushTextMessage(m.optLong("msgId"), m.optString("title", null),
                m.optString("content", null), m.optString("custom", null), m.optInt("channel", 0));
        TLogger.ii(TAG, "message " + message.getMsgId());
        StatHelper.report(context, "received", 0, String.valueOf(message.getMsgId()), System.currentTimeMillis(), "");
        XGPushManager.deliver(context, message);
    }
}
