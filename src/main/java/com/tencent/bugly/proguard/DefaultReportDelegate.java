package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
    public void onReport(JSONObject params) {
        RecordDao store = strategy;
        if (store != null && params != null) store.saveToDB(UploadRecord.fromJson(params));
    }

    @Override
    public UploadRecord queryRecord(String key, String process, long time) {
        RecordDao store = strategy;
        List<UploadRecord> records = store == null ? null : store.loadFromDB(key, process);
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

    /**
     * The records of the report's session under each tag go, as their extra text, into the link array
     * {@link ReportStore} reads (the session id and link keys are ReportStore's hidden ones).
     */
    @Override
    public void attachTags(JSONObject json, List<String> tags) {
        RecordDao store = strategy;
        if (store == null || json == null || tags == null) return;
        try {
            String key = StringDecoder._se_v1("").intern();
            String sessionId = json.optString(key);
            JSONArray array = new JSONArray();
            for (String tag : tags) {
                List<UploadRecord> records = store.loadFromDB(sessionId, tag);
                if (records != null) for (UploadRecord record : records) array.put(record.extra);
            }
            JSONObject links = json.optJSONObject(key);
            if (links == null) {
                links = new JSONObject();
                json.put(key, links);
            }
            links.put(key, array);
        } catch (JSONException ignored) {
        }
    }
}
