package com.tencent.bugly.proguard;

/** Where the monitors keep their report records: the store set when the monitor database is initialised. */
public class ThreadInfoProvider {
    private static final ThreadInfoProvider INSTANCE = new ThreadInfoProvider();
    private volatile RecordDao strategy;

    public static ThreadInfoProvider getInstance() {
        return INSTANCE;
    }

    public RecordDao getStrategy() {
        return strategy;
    }

    public void setStrategy(RecordDao strategy) {
        this.strategy = strategy;
    }

    public boolean hasStrategy() {
        return strategy != null;
    }
}
