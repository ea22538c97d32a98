/*
 * Reads typed configuration values by key, returning the caller's default when a value is absent;
 * getAllKeys lists the available keys.
 */
package com.tencent.bugly.proguard;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public interface ConfigReader {
    Set<String> getAllKeys();

    boolean getBoolean(String key, boolean defaultValue);

    double getDouble(String key, double defaultValue);

    long getLong(String key, long defaultValue);

    JSONObject getJson(String key, JSONObject defaultValue);

    String getString(String key, String defaultValue);

    List<String> getStringList(String key, List<String> defaultValue);
}
