/*
 * Holds float ratios keyed by string, parsed from JSON, and falls back to the entry stored under a
 * default key when a requested key is empty or unknown. populate merges clamped values into a
 * concurrent map, and copyFrom replaces the whole map with another config's entries.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RatioConfig extends ReportConfig3 {
    public static final String DEFAULT_KEY = "";
    public static final String KEY_ALT = "";

    /**
     * Keys absent from later JSON keep their earlier values, since populate never removes entries.
     */
    public final ConcurrentHashMap<String, Float> ratios = new ConcurrentHashMap<>();

    public RatioConfig() {
        // Seeds a fallback entry at 0 so lookups have a default before any JSON arrives.
        ratios.put(StringDecoder._se_v1("").intern(), 0.0f);
    }

    public float getRatio(String key) {
        // If the entry read here holds 0.2 and key a maps to 0.7, getRatio("a") returns 0.7, while
        // an unknown, empty or null key returns 0.2; if this entry is missing, 0.0 is used.
        Float fallback = ratios.get(StringDecoder._se_v1("").intern());
        float defaultRatio = fallback != null ? fallback : 0.0f;

        if (!TextUtils.isEmpty(key)) {
            Float ratio = ratios.get(key);
            if (ratio != null) {
                return ratio;
            }
        }
        return defaultRatio;
    }

    @Override
    public String getReportType() {
        return StringDecoder._se_v1("").intern();
    }

    public void copyFrom(RatioConfig other) {
        // Clearing first means entries not present in other are dropped rather than kept.
        this.ratios.clear();
        this.ratios.putAll(other.ratios);
    }

    // Values are clamped to the range [0, 1].
    @Override
    public void populate(JSONObject json) {
        if (json == null) return;

        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // A non-numeric value throws JSONException, which is logged, and that key is
                // skipped while the loop goes on; for example 1.5 is stored as 1.0 and -0.2 as
                // 0.0.
                float value = (float) json.getDouble(key);
                if (value > 1.0f) {
                    value = 1.0f;
                } else if (value < 0.0f) {
                    value = 0.0f;
                }
                ratios.put(key, value);
            } catch (JSONException e) {
                log.Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern() + key + StringDecoder._se_v1("").intern() + e);
            }
        }
    }
}
