package com.tencent.bugly.proguard;

import java.util.List;

import org.json.JSONObject;

/** Where the monitors' upload records go ({@link DefaultReportDelegate}, which {@link ReportStore} forwards to). */
public interface ReportDelegate {
    RecordDao getStrategy();

    void setStrategy(RecordDao strategy);

    /** The latest record kept under the key and process whose time is not after the given one. */
    UploadRecord queryRecord(String key, String process, long time);

    /** {@link #queryRecord} under the name {@link ReportJsonBuilder} calls. */
    default UploadRecord findRecord(String key, String process, long time) {
        return queryRecord(key, process, time);
    }

    /** Keeps a report's link data as a record. */
    void onReport(JSONObject json);

    /** Puts the records kept under the tags into the report. */
    void attachTags(JSONObject json, List<String> tags);
}
