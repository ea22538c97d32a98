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

    /** Records a report's link data (its upload record) in the store, when one is set. */
    public void recordLinkData(org.json.JSONObject params) {
        RecordDao store = strategy;
        if (store != null && params != null) store.saveToDB(UploadRecord.fromJson(params));
    }

    public boolean hasStrategy() {
        return strategy != null;
    }
}
