/*
 * Serialises LooperMonitor state into one JSON object holding three arrays: past dispatch records,
 * the current record, and pending messages. Each array is written under its own key in that order.
 * Any failure is logged, and the object built so far is still returned, so a failure skips the
 * later arrays. Records carry an extra string from the ReportDelegate only when a matching upload
 * record falls inside the time tolerance.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportJsonBuilder {
    /**
     * Tolerance in milliseconds that valueFor allows between a record's timestamp and the matched
     * upload record.
     */
    public static final long RECENT_WINDOW_MS = 200L;
    public final LooperMonitor store;

    public final ReportDelegate source;

    public ReportJsonBuilder(LooperMonitor store, ReportDelegate source) {
        this.store = store;
        this.source = source;
    }

    public String toJson() {
        JSONObject output = new JSONObject();
        try {
            putHistory(output);
            putLatest(output);
            putSummaries(output);
        } catch (Throwable e) {
            BuglyLog.logError(e);
        }
        return output.toString();
    }

    public final String findRecent(long wallTime, long maxDelta) {

        UploadRecord record = this.source.findRecord(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), wallTime);

        // For wallTime 1000, sequence 1150 and maxDelta 200, the gap is 150, so extra is returned;
        // a gap of 250 gives an empty string.
        if (record != null
                && Math.abs(wallTime - record.sequence) <= maxDelta)
            return record.extra;

        return "";
    }

    public final String valueFor(LooperMonitor.DispatchRecord record) {
        // Non-dispatch records always get an empty string.
        return record.isDispatchType()
                ? findRecent(record.timestamp, RECENT_WINDOW_MS)
                : "";
    }

    public final void putLatest(JSONObject output) throws JSONException {
        LooperMonitor.DispatchRecord record = store.getCurrentRecord();
        JSONArray json = new JSONArray();
        if (record != null) {
            json.put(record.wallTime);
            json.put(record.threadTime);
            json.put(record.name);
            json.put(
                    findRecent(
                            System.currentTimeMillis(),
                            record.wallTime));
        }
        output.put(StringDecoder._se_v1("").intern(), json);
    }

    public final void putHistory(JSONObject output) throws JSONException {
        List<LooperMonitor.DispatchRecord> records = store.getRecords();
        JSONArray json = new JSONArray();
        if (records != null && records.size() > 0) {
            for (LooperMonitor.DispatchRecord record : records) {
                // Each record becomes a six-element array; readers must rely on position because
                // the arrays carry no keys.
                JSONArray recordJson = new JSONArray();
                recordJson.put(record.wallTime);
                recordJson.put(record.threadTime);
                recordJson.put(record.name);
                recordJson.put(record.type);
                recordJson.put(record.count);
                recordJson.put(valueFor(record));
                json.put(recordJson);
            }
        }
        output.put(StringDecoder._se_v1("").intern(), json);
    }

    public final void putSummaries(JSONObject output) throws JSONException {
        ArrayList<LooperMonitor.MessageInfo> messages = store.getPendingMessages();

        JSONArray json = new JSONArray();
        // A null or empty message list still writes an empty array under the key.
        if (messages != null && messages.size() > 0) {
            for (LooperMonitor.MessageInfo info : messages) {
                JSONArray summaryJson = new JSONArray();
                summaryJson.put(info.arg1);
                summaryJson.put(info.arg2);
                summaryJson.put(info.what);
                summaryJson.put(info.whenOffset);
                summaryJson.put(info.callbackName);
                summaryJson.put(info.targetName);
                json.put(summaryJson);
            }
        }
        output.put(StringDecoder._se_v1("").intern(), json);
    }
}
