package com.tencent.tpns.mqttchannel.api;

/** The long connection's state, as queryState answers it (by name). */
public enum MqttConnectState {
    UNKOWN, CONNECTING, CONNECTED, SUBTOPICS, DISCONNECTED
}
