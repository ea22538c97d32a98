package com.tencent.tpns.mqttchannel.core.common.inf;

/** The answer of one long-connection request: code 0 is success; msg carries the detail (or the state name). */
public interface IMqttCallback {
    void callback(int code, String msg);
}
