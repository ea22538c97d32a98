package com.tencent.bugly.proguard;

/** What StrategyStore keeps: the strategy the server last answered with, and the user meta last sent to it. */
public class Record {
    public final StrategyParams params = new StrategyParams();
    public final UserMetaInfo userMeta = new UserMetaInfo();

    public StrategyParams getParams() {
        return params;
    }

    public UserMetaInfo getUserMeta() {
        return userMeta;
    }

    /** Whether the strategy holds the server's JSON. */
    public boolean hasJson() {
        return params.extra != null;
    }
}
