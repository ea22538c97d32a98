package com.tencent.bugly.traffic.custom;

import com.tencent.bugly.traffic.TrafficMonitor;
import com.tencent.bugly.traffic.TrafficMsg;

/** Takes the HTTP calls the traffic listener measured and hands them to the traffic monitor as traffic records. */
public class CustomTrafficStatistic {
    /** The collect type of calls measured by the HTTP listener. */
    public static final String COLLECT_TYPE_HTTP = "http";

    private static final CustomTrafficStatistic INSTANCE = new CustomTrafficStatistic();

    public static CustomTrafficStatistic getInstance() {
        return INSTANCE;
    }

    public void addHttpToQueue(SocketInfo socketInfo) {
        if (socketInfo == null || socketInfo.host == null) {
            return;
        }
        TrafficMonitor.getInstance().add(new TrafficMsg(COLLECT_TYPE_HTTP, socketInfo.host, socketInfo.frontState,
                socketInfo.networkType, socketInfo.sendBytes, socketInfo.receivedBytes, socketInfo.endTimeStamp));
    }
}
