/*
 * Contract for typed key-value writes of booleans, doubles, JSON, longs, strings and string lists,
 * plus commit and flush. ConfigManager.getEditor returns one, and setStore calls its commit.
 */
package com.tencent.bugly.proguard;

import java.util.List;

import org.json.JSONObject;

public interface PrefsEditor {
    void commit();

    void flush();

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putJson(String key, JSONObject value);

    void putLong(String key, long value);

    void putString(String key, String value);

    void putStringList(String key, List<String> value);
}
