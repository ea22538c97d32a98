package com.tencent.tpns.mqttchannel.core.services.messagequeue;

import com.tencent.tpns.mqttchannel.core.common.inf.IMqttCallback;

/** One queued long-connection job: type 1 a request (connect), type 2 a command (disconnect); time orders them. */
public class SendTask {
    public IMqttCallback callback;
    public int type;
    public long time;
}
