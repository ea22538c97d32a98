package com.tencent.bugly.proguard;

/**
 * The network monitor's settings: how many calls it follows at once, how often and after how long an unfinished
 * call counts as timed out (by its response so far), and how records are batched for upload. Also the config item of
 * the plugin that uploads those batches ({@link BackgroundWatchPlugin}), named after it.
 */
public class MonitorConfig2 extends ConfigItem2 {
    public MonitorConfig2() {
        super("BackgroundWatchPlugin");
    }

    public int maxCallRecords = 5000;
    public long timeoutCheckInterval = 30 * 1000L;
    /** Idle time after which a call with no response, or an unusual one, has timed out. */
    public long defaultThreshold = 60 * 1000L;
    /** Idle time after an error response (4xx/5xx, 204). */
    public long errorThreshold = 10 * 1000L;
    /** Idle time after a successful response. */
    public long successThreshold = 30 * 1000L;
    /** Records sent in one report. */
    public int batchSize = 20;
    /** Records kept waiting before a report is sent anyway. */
    public int maxPending = 10;
}
