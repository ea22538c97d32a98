/*
 * Routes reports through a fixed delegate, tags them by report type, and keeps the latest upload
 * record per key in shared preferences. processRecord drives the flow: it maps the report's type
 * to a tag list, attaches those tags when the report has no nested array yet, builds an
 * UploadRecord and, for two secondary-key values, passes it to saveRecord. saveRecord reads the
 * stored JSON through loadRecord and replaces it only with a record of higher sequence. Delegate
 * calls are wrapped so that their exceptions are swallowed.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.H61d49017;

import log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards strategy calls to a delegate and keeps the latest upload record per key in shared preferences.
 */
public class ReportStore implements ReportDelegate {

    public static final String EMPTY = "";
    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built
     * instance.
     */
    public static volatile ReportStore instance;

    public final ReportDelegate delegate;

    /**
     * Maps a report type to the tags attached to reports of that type; processRecord ignores a
     * type with no entry.
     */
    public final HashMap<String, ArrayList<String>> groups;

    public static ReportStore getInstance() {
        if (instance == null) {
            synchronized (ReportStore.class) {
                if (instance == null) {
                    instance = new ReportStore();
                }
            }
        }
        return instance;
    }

    public ReportStore() {
        this.delegate = new DefaultReportDelegate();

        this.groups = new HashMap<>();
        ArrayList<String> feedbackGroup = new ArrayList<>();
        // This tag goes into both groups, so reports of either type carry it.
        String sharedTag = H61d49017._se_v1("").intern();
        feedbackGroup.add(sharedTag);
        this.groups.put(H61d49017._se_v1("").intern(), feedbackGroup);
        // The second group holds seven tags: the shared one plus six more.
        ArrayList<String> monitorGroup = new ArrayList<>();
        monitorGroup.add(sharedTag);
        monitorGroup.add(H61d49017._se_v1("").intern());
        monitorGroup.add(H61d49017._se_v1("").intern());
        monitorGroup.add(H61d49017._se_v1("").intern());
        monitorGroup.add(H61d49017._se_v1("").intern());
        monitorGroup.add(H61d49017._se_v1("").intern());
        monitorGroup.add(H61d49017._se_v1("").intern());
        this.groups.put(H61d49017._se_v1("").intern(), monitorGroup);
    }

    @Override
    public RecordDao getStrategy() {
        return delegate.getStrategy();
    }

    @Override
    public void setStrategy(RecordDao strategy) {
        delegate.setStrategy(strategy);
    }

    @Override
    public UploadRecord queryRecord(String key, String process, long time) {
        // Any delegate failure yields null, so callers must handle a null record.
        try {
            return delegate.queryRecord(key, process, time);
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Copies six fields of the record into a new object; record must be non-null.
     */
    public final JSONObject toJson(@NotNull UploadRecord record) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(H61d49017._se_v1("").intern(), record.secondaryKey);
        json.put(H61d49017._se_v1("").intern(), record.version);
        json.put(H61d49017._se_v1("").intern(), record.extra);
        json.put(H61d49017._se_v1("").intern(), record.timestamp);
        json.put(H61d49017._se_v1("").intern(), record.sequence);
        json.put(H61d49017._se_v1("").intern(), record.primaryKey);
        return json;
    }

    public JSONObject loadRecord(String key) {
        final String tag = H61d49017._se_v1("").intern();
        final String prefix = H61d49017._se_v1("").intern();
        JSONObject json = null;
        try {
            // Returns null when preferences are unavailable, nothing is stored, or the stored text
            // fails to parse; a parse error is logged.
            SharedPreferences preferences = PrefsHelper.getPreferences();
            if (preferences != null) {
                String cache = preferences.getString(prefix + key, EMPTY);
                if (!TextUtils.isEmpty(cache)) {
                    json = new JSONObject(cache);
                }
            }
        } catch (Throwable e) {
            Logger2.INSTANCE.error(tag, H61d49017._se_v1("").intern() + e.toString());
        }
        Logger2.INSTANCE.debug(tag, H61d49017._se_v1("").intern() + json);
        return json;
    }

    public void saveRecord(UploadRecord record, String key) {
        final String tag = H61d49017._se_v1("").intern();
        final String prefix = H61d49017._se_v1("").intern();
        String value = EMPTY;
        try {
            // A null record writes the empty string, which loadRecord later treats as nothing
            // stored.
            if (record != null) {
                JSONObject json = loadRecord(key);
                // Only a record with a larger duration replaces the stored one
                if (json == null || record.sequence > json.optLong(H61d49017._se_v1("").intern())) {
                    json = toJson(record);
                }
                value = json.toString();
            }
            SharedPreferences.Editor editor = PrefsHelper.createEditor();
            editor.putString(tag + key, value);
            // commit writes synchronously on the calling thread; its boolean result is not
            // checked.
            editor.commit();
        } catch (Throwable e) {
            Logger2.INSTANCE.error(prefix, H61d49017._se_v1("").intern() + e.toString());
        }
        Logger2.INSTANCE.debug(prefix, StringConcatUtil2.concat(H61d49017._se_v1("").intern(), value));
    }

    @Override
    public void onReport(JSONObject json) {
        final String tag = H61d49017._se_v1("").intern();
        try {
            // The field lookup runs only when verbose logging is on; the delegate is called in
            // either case, and exceptions from both are swallowed.
            if (Logger2.verboseEnabled) {
                String key = JsonBuilder.getField(json, H61d49017._se_v1("").intern());
                Logger2.INSTANCE.verbose(H61d49017._se_v1("").intern(), tag + key);
            }
            delegate.onReport(json);
        } catch (Throwable ignore) {
        }
    }

    public final void logTiming(JSONObject json, long start) {
        final String tag = H61d49017._se_v1("").intern();
        final String hint = H61d49017._se_v1("").intern();
        final String prefix = H61d49017._se_v1("").intern();
        try {
            String type = JsonBuilder.getField(json, H61d49017._se_v1("").intern());
            // start is zero unless processRecord read the clock under verbose logging, so this
            // interval means something only in that case.
            long interval = SystemClock.elapsedRealtime() - start;
            String sessionId = json.optString(EMPTY);
            String defaultId = SessionIdUtil.getDefaultId();
            String uuid = json.optString(H61d49017._se_v1("").intern());
            boolean isDefaultId = TextUtils.equals(sessionId, defaultId);
            String hintValue = EMPTY;
            String message = prefix + type + H61d49017._se_v1("").intern() + uuid
                    + H61d49017._se_v1("").intern() + (isDefaultId ? hintValue : hintValue) + hintValue + interval + hintValue;
            Logger2.INSTANCE.debug(tag, message);
            // The nested array, when present, is logged as a second line.
            JSONArray logs = getNestedArray(json);
            String content = logs == null ? EMPTY : hint + logs.toString();
            Logger2.INSTANCE.debug(tag, content);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void attachTags(JSONObject json, List<String> tags) {
        try {
            delegate.attachTags(json, tags);
        } catch (Throwable ignore) {
        }
    }

    /**
     * True when the delegate currently returns a strategy.
     */
    public boolean hasStrategy() {
        return delegate.getStrategy() != null;
    }

    public void processRecord(JSONObject json){
        if(json == null){
            return;
        }
        String type = JsonBuilder.getField(json,H61d49017._se_v1("").intern());
        ArrayList<String> tags = groups.get(type);
        // Unknown types stop here, before any tagging, record building or saving.
        if(tags == null || tags.isEmpty()){
            return;
        }

        long start = 0;
        // The clock is read only when verbose logging is on, which matches the timing log below.
        if (Logger2.verboseEnabled) {
            start = SystemClock.elapsedRealtime();
        }
        // Tags are attached only if the report lacks the nested array, so a report that already
        // has it keeps its contents.
        if (getNestedArray(json) == null) {
            attachTags(json, tags);
        }
        UploadRecord record = UploadRecord.fromJson(json);
        // Only records whose secondaryKey matches one of two values are stored, keyed by the JSON
        // text of the report; other records are parsed and dropped.
        if (record != null) {
            if (H61d49017._se_v1("").intern().equals(record.secondaryKey)) {
                saveRecord(record, JsonBuilder.toJsonString(json));
            }else if(H61d49017._se_v1("").intern().equals(record.secondaryKey)){
                saveRecord(record, JsonBuilder.toJsonString(json));
            }
        }
        if (Logger2.verboseEnabled) {
            logTiming(json, start);
        }

    }

    /**
     * Returns null when either the nested object or the array inside it is missing; json must be
     * non-null.
     */
    public final JSONArray getNestedArray(JSONObject json) {
        JSONObject logs = json.optJSONObject(H61d49017._se_v1("").intern());
        if (logs == null) {
            return null;
        }
        return logs.optJSONArray(H61d49017._se_v1("").intern());
    }
}
