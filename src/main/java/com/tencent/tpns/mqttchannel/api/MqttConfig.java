package com.tencent.tpns.mqttchannel.api;

import android.content.Context;

import com.tencent.android.tpush.service.config.ServiceConfig;
import com.tencent.tpns.baseapi.XGApiConfig;

/** The long connection's settings: the app's access id and the keep-alive alarm (from the service config). */
public class MqttConfig {
    static final int DEFAULT_KEEP_ALIVE_SECONDS = 60;

    public static long getAccessId(Context context) {
        return XGApiConfig.getAccessId(context);
    }

    /** Seconds between keep-alive alarms: the configured heartbeat, else a minute. */
    public static int getAlarmManagerKeepAliveInterval(Context context) {
        int seconds = ServiceConfig.getInstance(context).heartbeatInterval;
        return seconds > 0 ? seconds : DEFAULT_KEEP_ALIVE_SECONDS;
    }

    /** The alarm keeps the connection alive unless the service config turned keep-alive off (below 0). */
    public static Boolean isEnabledAlarmManager(Context context) {
        return ServiceConfig.getInstance(context).keepAlive >= 0;
    }
}
