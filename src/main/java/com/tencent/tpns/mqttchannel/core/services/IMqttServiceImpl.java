package com.tencent.tpns.mqttchannel.core.services;

import android.content.Context;

import com.tencent.android.tpush.service.PushConnection;
import com.tencent.tpns.baseapi.base.util.CloudManager;
import com.tencent.tpns.baseapi.base.util.Logger;
import com.tencent.tpns.baseapi.base.util.Util;
import com.tencent.tpns.baseapi.core.net.HttpClientProvider;
import com.tencent.tpns.mqttchannel.api.MqttConnectState;
import com.tencent.tpns.mqttchannel.core.common.inf.IMqttCallback;
import com.tencent.tpns.mqttchannel.core.common.util.KeepAliveAlarm;
import com.tencent.tpns.mqttchannel.core.services.messagequeue.SendQueueThread;
import com.tencent.tpns.mqttchannel.core.services.messagequeue.SendTask;

import org.json.JSONObject;

/**
 * The push service's long connection. Connect and disconnect go through one queue thread (the newest job wins);
 * a connect opens {@link PushConnection} (the long poll of the push server) and starts the keep-alive alarm.
 * Messages the service sends up go to the push server's statistics endpoint.
 */
public class IMqttServiceImpl {
    private static final String TAG = "IMqttServiceImpl";
    private static volatile IMqttServiceImpl instance;
    private final Context context;
    private final SendQueueThread queue;
    private volatile MqttConnectState state = MqttConnectState.UNKOWN;
    private volatile boolean resetState;

    private IMqttServiceImpl(Context context) {
        this.context = context.getApplicationContext();
        queue = new SendQueueThread(this);
        queue.setDaemon(true);
        queue.start();
        // The queue is woken only while it waits: the first job is queued once it waits (at most a second).
        long until = System.currentTimeMillis() + 1000;
        while (queue.getState() != Thread.State.WAITING && System.currentTimeMillis() < until) Thread.yield();
    }

    public static IMqttServiceImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (IMqttServiceImpl.class) {
                if (instance == null) instance = new IMqttServiceImpl(context);
            }
        }
        return instance;
    }

    public void connect(IMqttCallback callback) {
        queue.submitRequest(callback);
    }

    public void disconnect(IMqttCallback callback) {
        queue.submitCommand(callback);
    }

    public void queryState(IMqttCallback callback) {
        if (callback != null) callback.callback(0, state.name());
    }

    /** Drops the topic subscription; the connection stays. */
    public void unsubscribe(IMqttCallback callback) {
        if (state == MqttConnectState.SUBTOPICS) state = MqttConnectState.CONNECTED;
        if (callback != null) callback.callback(0, state.name());
    }

    public void send(String topic, JSONObject message, IMqttCallback callback) {
        send(topic, message == null ? null : message.toString(), callback);
    }

    /** Sends one message up; -3 when no push server is set, -4 when it cannot be reached. */
    public void send(String topic, String message, IMqttCallback callback) {
        String server = CloudManager.getInstance(context).getServer();
        int code;
        if (Util.isNullOrEmptyString(server)) {
            code = -3;
        } else {
            try {
                JSONObject o = new JSONObject();
                o.put("type", "upstream");
                o.put("msg", message);
                o.put("extra", topic);
                o.put("time", System.currentTimeMillis());
                String url = server + "push/stat";
                code = HttpClientProvider.getInstance(context).sendRequest(url, url, null, o.toString(), null, true) == null ? -4 : 0;
            } catch (Throwable e) {
                code = -4;
            }
        }
        if (callback != null) callback.callback(code, topic);
    }

    /** A connect: opens the long connection; the state is reset unless it comes up before the queue's wait ends. */
    public boolean handleRequest(SendTask task) {
        state = MqttConnectState.CONNECTING;
        resetState = true;
        PushConnection connection = PushConnection.getInstance(context);
        connection.start();
        boolean up = connection.isConnected();
        if (up) {
            state = MqttConnectState.SUBTOPICS;
            resetState = false;
            KeepAliveAlarm.startKeepAlive(context);
        }
        Logger.d(TAG, "connect: " + state);
        if (task.callback != null) task.callback.callback(up ? 0 : -3, state.name());
        return up;
    }

    /** A disconnect: closes the long connection and stops the keep-alive alarm. */
    public boolean handleCommand(SendTask task) {
        PushConnection.getInstance(context).stop();
        KeepAliveAlarm.stopKeepAlive(context);
        state = MqttConnectState.DISCONNECTED;
        if (task.callback != null) task.callback.callback(0, state.name());
        return true;
    }

    public boolean shouldResetState() {
        return resetState;
    }

    public void setResetState(boolean reset) {
        resetState = reset;
    }

    public void setConnectState(MqttConnectState state) {
        this.state = state;
    }
}
