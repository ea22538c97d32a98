/*
 * Collects custom report data in four insertion-ordered maps: number values, text values, lists of
 * text values, and extras. Every method that touches the maps is synchronized on the instance.
 * toCustomDataJson writes the first three maps as one JSON object, and toExtraJson writes the
 * extras. toJson merges the two, and clone gives a report its own copy to add to.
 */
package com.tencent.rmonitor.custom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The app's custom data sent with reports: number and text values, value lists and prefixed extras. */
public class CustomReportParams implements ICustomDataEditor {
    public static final String[] LIST_KEYS = {};

    public ICustomDataEditor editor;
    private final Map<String, Double> doubles = new LinkedHashMap<>();
    private final Map<String, String> strings = new LinkedHashMap<>();
    private final Map<String, List<String>> lists = new LinkedHashMap<>();
    /**
     * putPrefixedString and putCustomField both write here, so a key set by one replaces the value
     * set by the other.
     */
    private final Map<String, String> extras = new LinkedHashMap<>();

    @Override
    public synchronized void putDouble(String key, double value) {
        doubles.put(key, value);
    }

    @Override
    public synchronized void putString(String key, String value) {
        strings.put(key, value);
    }

    public synchronized void putPrefixedString(String key, String value) {
        extras.put(key, value);
    }

    @Override
    public synchronized void addTagValue(String key, String value) {
        // addTagValue and addStringValue both append to the same lists as addValue. A repeated
        // value is appended again, not merged.
        addValue(key, value);
    }

    public synchronized void addStringValue(String key, String value) {
        addValue(key, value);
    }

    public synchronized void addValue(String key, String value) {
        List<String> list = lists.get(key);
        // The first value for a key creates its list. For example, adding "a" then "b" under "k"
        // gives ["a","b"].
        if (list == null) {
            list = new ArrayList<>();
            lists.put(key, list);
        }
        list.add(value);
    }

    /** A custom field the app names, kept with the extras; false when it has no name. */
    public synchronized boolean putCustomField(String key, String value) {
        // A null or empty key is rejected, but a null value is still kept.
        if (key == null || key.isEmpty()) return false;
        extras.put(key, value);
        return true;
    }

    public synchronized String getCustomField(String key) {
        return extras.get(key);
    }

    /** The text value put under that key. */
    public synchronized String getCustomFieldValue(String key) {
        // This reads the text values, not the extras. Values set with putCustomField come back
        // from getCustomField instead.
        return strings.get(key);
    }

    public synchronized List<String> getValues(String key) {
        List<String> list = lists.get(key);
        // Returns a copy the caller may change freely. An unknown key gives an empty list, not
        // null.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized void removeValue(String key, String value) {
        List<String> list = lists.get(key);
        // Removes only the first equal entry. The key stays even when its list empties, and is
        // then written out as [].
        if (list != null) list.remove(value);
    }

    public synchronized void clearValues(String key) {
        lists.remove(key);
    }

    public synchronized JSONObject toCustomDataJson() {
        JSONObject o = new JSONObject();
        try {
            for (Map.Entry<String, Double> e : doubles.entrySet()) {
                // JSONObject does not accept non-finite numbers. A JSONException leaves the loop,
                // so one such value would drop every value after it.
                if (e.getValue().isNaN() || e.getValue().isInfinite()) continue;
                o.put(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, String> e : strings.entrySet()) o.put(e.getKey(), e.getValue());
            for (Map.Entry<String, List<String>> e : lists.entrySet()) o.put(e.getKey(), new JSONArray(e.getValue()));
        } catch (JSONException ignored) {
        }
        return o;
    }

    public synchronized JSONObject toExtraJson() {
        return new JSONObject(extras);
    }

    public synchronized JSONObject toJson() {
        JSONObject o = toCustomDataJson();
        try {
            // Extras are added last, so an extra that shares a key with a number, text or list
            // value replaces it.
            for (Map.Entry<String, String> e : extras.entrySet()) o.put(e.getKey(), e.getValue());
        } catch (JSONException ignored) {
        }
        return o;
    }

    /** A copy of the values, for one report to add its own to. */
    @Override
    public synchronized CustomReportParams clone() {
        CustomReportParams copy = new CustomReportParams();
        copy.editor = editor;
        copy.doubles.putAll(doubles);
        copy.strings.putAll(strings);
        // Each list is copied, so adding to the clone leaves this instance's lists alone. The
        // editor reference is shared.
        for (Map.Entry<String, List<String>> e : lists.entrySet()) copy.lists.put(e.getKey(), new ArrayList<>(e.getValue()));
        copy.extras.putAll(extras);
        return copy;
    }

    public synchronized boolean isEmpty() {
        return doubles.isEmpty() && strings.isEmpty() && lists.isEmpty() && extras.isEmpty();
    }

    // The report writer's names: the values reports are filtered by, and the extras.
    public JSONObject toFilterJson() {
        return toCustomDataJson();
    }

    public JSONObject toDetailJson() {
        return toExtraJson();
    }
}
