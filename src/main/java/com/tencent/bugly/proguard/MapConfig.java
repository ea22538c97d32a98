/*
 * Read-only ConfigReader over a string map copied at construction. Each typed getter reads through
 * getRaw and returns the caller's default when the key is empty or absent. For numbers and
 * booleans the default is also returned when the value is empty, and for numbers when it fails to
 * parse.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class MapConfig implements ConfigReader {
    /**
     * Stays null when the incoming map is null or empty, and every getter treats that as no data.
     * A null key or value in the incoming map makes put throw NullPointerException, since
     * ConcurrentHashMap rejects nulls.
     */
    public ConcurrentHashMap<String, String> data;

    public MapConfig(Map<String, String> incoming) {
        if (incoming == null || incoming.isEmpty()) {
            return;
        }

        data = new ConcurrentHashMap<String, String>();

        for (Map.Entry<String, String> item : incoming.entrySet()) {
            data.put(item.getKey(), item.getValue());
        }
    }

    public final String getRaw(String key) {
        // Null or empty keys return null before the map is touched.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (data != null) {
            return data.get(key);
        } else {
            return null;
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = getRaw(key);

        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

    @Override
    public List<String> getStringList(String key, List<String> defaultValue) {
        String value = getRaw(key);

        if (value == null) {
            return defaultValue;
        } else {
            // An empty stored string still goes to StringListCodec rather than returning the
            // default.
            return StringListCodec.splitItems(value);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getRaw(key);

        if (!TextUtils.isEmpty(value)) {
            try {
                // parseBoolean gives true only for "true" in any case; any other non-empty value,
                // such as "yes", gives false, not the default.
                return Boolean.parseBoolean(value);
            } catch (Throwable e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    @Override
    public long getLong(String key, long defaultValue) {
        String value = getRaw(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                // "42" gives 42, while "4.2" or a value beyond the long range throws
                // NumberFormatException and yields the default.
                return Long.parseLong(value);
            } catch (Throwable e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        String value = getRaw(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Double.parseDouble(value);
            } catch (Throwable e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    @Override
    public JSONObject getJson(String key, JSONObject defaultValue) {
        String raw = getRaw(key);
        if (raw == null) {
            return defaultValue;
        }

        // Invalid JSON, including an empty stored string, returns a new empty JSONObject rather
        // than defaultValue.
        try {
            return new JSONObject(raw);
        } catch (Throwable e) {
            return new JSONObject();
        }
    }

    @Override
    public Set<String> getAllKeys() {
        if (data == null) {
            return null;
        }

        // Goes through Map.keySet() rather than ConcurrentHashMap's own keySet().
        return ((AbstractMap<String, String>) data).keySet();
    }
}
