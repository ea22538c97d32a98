package com.tencent.bugly.traffic;

/** Traffic of one host (or one call) in one app state: bytes sent and received, foreground and network type. */
public class TrafficMsg {
    public String mCollectType;
    public String mHost;
    /** 1 foreground, 2 background. */
    public int mFore;
    /** 1 Wi-Fi, 2 mobile, 3 none. */
    public int mNet;
    public long mTx;
    public long mRx;
    public long mTime;

    public TrafficMsg(String collectType, String host, int fore, int net, long tx, long rx, long time) {
        mCollectType = collectType;
        mHost = host;
        mFore = fore;
        mNet = net;
        mTx = tx;
        mRx = rx;
        mTime = time;
    }
}
