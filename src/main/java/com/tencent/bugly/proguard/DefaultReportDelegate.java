package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

/** What {@link ReportStore} forwards to: the record store set when the monitor database is initialised. */
public class DefaultReportDelegate implements ReportDelegate {
    private volatile RecordDao strategy;

    @Override
    public RecordDao getStrategy() {
        return strategy;
    }

    @Override
    public void setStrategy(RecordDao strategy) {
        this.strategy = strategy;
    }

    /** Records a report's link data (its upload record) in the store, when one is set. */
    @Override
    public void onReport(org.json.JSONObject params) {
        RecordDao store = strategy;
        if (store != null && params != null) store.saveToDB(UploadRecord.fromJson(params));
    }

    @Override
    public UploadRecord queryRecord(String key, String process, long time) {
        RecordDao store = strategy;
        java.util.List<UploadRecord> records = store == null ? null : store.loadFromDB(key, process);
        UploadRecord found = null;
        if (records != null) {
            for (UploadRecord record : records) {
                if (record != null && record.sequence <= time && (found == null || record.sequence > found.sequence)) {
                    found = record;
                }
            }
        }
        return found;
    }

    /** The records of the report's session under each tag go, as their extra text, into the report's link array. */
    @Override
    public void attachTags(org.json.JSONObject json, java.util.List<String> tags) {
        RecordDao store = strategy;
        if (store == null || json == null || tags == null) return;
        try {
            String key = StringDecoder._se_v1("").intern();
            org.json.JSONObject links = json.optJSONObject(key);
            if (links == null) {
                links = new org.json.JSONObject();
                json.put(key, links);
            }
            org.json.JSONArray array = new org.json.JSONArray();
            for (String tag : tags) {
                java.util.List<UploadRecord> records = store.loadFromDB(json.optString(key), tag);
                if (records != null) for (UploadRecord record : records) array.put(record.extra);
            }
            links.put(key, array);
        } catch (org.json.JSONException ignored) {
        }
    }
}
