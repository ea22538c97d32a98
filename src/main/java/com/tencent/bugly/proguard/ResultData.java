/*
 * Holds named entries with a major and minor number and renders the entries as JSON in two shapes.
 * toJsonObject maps each entry key to an array built from that entry's items. toJsonArray flattens
 * the detail items of all entries into one array placed under a single field. toString combines
 * major, minor and both renderings. JSON errors are logged rather than thrown, so callers get
 * whatever was built, and records is only stored and returned, with no part in the output.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultData extends BaseRecord2 implements Serializable {

    public static final String KEY_A = "";
    public static final String KEY_B = "";

    public final int major;
    public final int minor;

    /**
     * Keyed by Entry.getName(). addEntry ignores null and replaces an earlier entry with the same
     * name.
     */
    public final Map<String, Entry> entries = new HashMap<>();
    public List<TaggedValue> records;

    public ResultData(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public void addEntry(Entry entry) {
        if (entry != null) {
            entries.put(entry.getName(), entry);
        }
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public Map<String, Entry> getEntries() {
        return entries;
    }

    public List<TaggedValue> getRecords() {
        return records;
    }

    public void setRecords(List<TaggedValue> records) {
        this.records = records;
    }

    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        // HashMap order is unspecified, so the key order in the output should not be relied on.
        for (String key : entries.keySet()) {
            Entry entry = entries.get(key);
            if (entry != null) {
                putEntries(key, entry, result);
            }
        }
        return result;
    }

    public JSONObject toJsonArray() {
        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        for (String key : entries.keySet()) {
            Entry entry = entries.get(key);
            if (entry != null) {
                appendToArray(key, entry, array);
            }
        }
        // If this put fails, the error is logged and an empty object is returned.
        try {
            result.put(StringDecoder._se_v1("").intern(), array);
        } catch (JSONException e) {
            LogUtil.error(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
        return result;
    }

    /**
     * Each item becomes its own one-field object: items (a,3) and (b,1) give [{"a":3},{"b":1}]
     * under key. A failure on any item skips the final put, so key is then missing from object.
     */
    public final void putEntries(String key, Entry entry, JSONObject object) {
        JSONArray arr = new JSONArray();
        try {
            for (StringIntPair pair : entry.getItems()) {
                JSONObject pairObj = new JSONObject();
                pairObj.put(pair.getName(), pair.getCount());
                arr.put(pairObj);
            }
            object.put(key, arr);
        } catch (JSONException e) {
            LogUtil.error(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }

    /**
     * Items go in as three-field objects carrying name, count and the entry key, so entries stay
     * distinguishable once flattened. A null list adds nothing, and objects added before a failure
     * stay in the array.
     */
    public final void appendToArray(String key, Entry entry, JSONArray array) {
        List<StringIntPair> list = entry.getDetailItems();
        if (list != null) {
            try {
                for (StringIntPair pair : list) {
                    JSONObject obj = new JSONObject();
                    obj.put(StringDecoder._se_v1("").intern(), pair.getName());
                    obj.put(StringDecoder._se_v1("").intern(), pair.getCount());
                    obj.put(StringDecoder._se_v1("").intern(), key);
                    array.put(obj);
                }
            } catch (JSONException e) {
                LogUtil.error(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            }
        }
    }

    @Override
    public String toString() {
        // Runs both renderings, so the JSON is rebuilt on every call and any errors from them are
        // logged from here too.
        return new StringBuilder(StringDecoder._se_v1("").intern())
            .append(major)
            .append(StringDecoder._se_v1("").intern())
            .append(minor)
            .append(StringDecoder._se_v1("").intern())
            .append(toJsonObject())
            .append(StringDecoder._se_v1("").intern())
            .append(toJsonArray())
            .append(StringDecoder._se_v1("").intern())
            .toString();
    }

}
