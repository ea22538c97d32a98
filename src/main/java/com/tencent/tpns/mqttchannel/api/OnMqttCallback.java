package com.tencent.tpns.mqttchannel.api;

import com.tencent.tpns.mqttchannel.core.common.inf.IMqttCallback;

/** The callback the push service hands to the long connection. */
public abstract class OnMqttCallback implements IMqttCallback {
}
