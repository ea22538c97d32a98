package com.tencent.bugly.proguard;

import com.tencent.bugly.traffic.TrafficMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * The traffic of one app state (foreground or not, network type) by host: the calls the HTTP listener measured
 * ("matched") and any other traffic ("default").
 */
public class ConfigBase {
    private final int foreground;
    private final int netType;
    private final HashMap<String, TrafficMsg> matchedTraffic = new HashMap<>();
    private final HashMap<String, TrafficMsg> defaultTraffic = new HashMap<>();

    public ConfigBase(int foreground, int netType) {
        this.foreground = foreground;
        this.netType = netType;
    }

    public int getForeground() {
        return foreground;
    }

    public int getNetType() {
        return netType;
    }

    public Map<String, TrafficMsg> getMatchedTraffic() {
        return matchedTraffic;
    }

    public Map<String, TrafficMsg> getDefaultTraffic() {
        return defaultTraffic;
    }

    /** Adds a call's bytes to its host's total. */
    public void add(TrafficMsg msg) {
        TrafficMsg total = matchedTraffic.get(msg.mHost);
        if (total == null) {
            matchedTraffic.put(msg.mHost, new TrafficMsg(msg.mCollectType, msg.mHost, foreground, netType,
                    msg.mTx, msg.mRx, msg.mTime));
        } else {
            total.mTx += msg.mTx;
            total.mRx += msg.mRx;
            total.mTime = msg.mTime;
        }
    }
}
