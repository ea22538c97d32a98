/*
 * Supplies configuration objects by string key from a map that is filled with built-in defaults
 * the first time a lookup finds it empty. getStrategy returns the result of clone() on the stored
 * ConfigItem2 rather than the stored entry itself. getConfig builds a new object for two
 * recognised keys and returns null for any other key.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StrategyRegistry implements ConfigProvider {
    /**
     * Initial capacity 12 for the entries put by the fourteen put calls in initDefaults.
     */
    public final HashMap<String, ConfigItem2> cache = new HashMap<>(12);

    @Override
    public ConfigItem2 getStrategy(String str) {
        // Null or empty keys return null without touching the map. Keys not in the map also return
        // null.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ConfigItem2 findStrategy = findStrategy(str);
        if (findStrategy != null) {
            return findStrategy.clone();
        }
        return findStrategy;
    }

    public final void initDefaults() {
        // Each put pairs a StringDecoder key with a NetQualityConfig, ReportConfig2 or ConfigItem2
        // default. A later put under an equal key replaces the earlier one.
        this.cache.put(StringDecoder._se_v1("").intern(), new NetQualityConfig(StringDecoder._se_v1("").intern()));
        this.cache.put(StringDecoder._se_v1("").intern(), new NetQualityConfig(StringDecoder._se_v1("").intern()));
        this.cache.put(StringDecoder._se_v1("").intern(), new ConfigItem2(StringDecoder._se_v1("").intern(), false, 100, 0.001f));
        this.cache.put(StringDecoder._se_v1("").intern(), new ConfigItem2(StringDecoder._se_v1("").intern(), false, 100, 0.001f));
        this.cache.put(StringDecoder._se_v1("").intern(), new ReportConfig2());
        this.cache.put(StringDecoder._se_v1("").intern(), new ConfigItem2(StringDecoder._se_v1("").intern(), false, 10, 0.1f));
        this.cache.put(StringDecoder._se_v1("").intern(), new ConfigItem2(StringDecoder._se_v1("").intern(), false, 10, 0.1f));
        this.cache.put(StringDecoder._se_v1("").intern(), new ConfigItem2(StringDecoder._se_v1("").intern(), false, 10, 0.1f));
        this.cache.put(StringDecoder._se_v1("").intern(), new ConfigItem2(StringDecoder._se_v1("").intern(), false, 1, 0.001f));
        this.cache.put(StringDecoder._se_v1("").intern(), new ConfigItem2(StringDecoder._se_v1("").intern(), false, 1000, 0.5f, 0.0f, 100));
        this.cache.put(StringDecoder._se_v1("").intern(), new ConfigItem2(StringDecoder._se_v1("").intern(), false, 1000, 0.5f, 0.0f, 100));
        this.cache.put(StringDecoder._se_v1("").intern(), new ConfigItem2(StringDecoder._se_v1("").intern(), false, 1000, 0.5f, 0.0f, 1));
        this.cache.put(StringDecoder._se_v1("").intern(), new ConfigItem2(StringDecoder._se_v1("").intern(), false, 1000, 0.0f, 0.5f, 1));
        this.cache.put(StringDecoder._se_v1("").intern(), new ConfigItem2(StringDecoder._se_v1("").intern()));
    }

    @Override
    public ReportConfig3 getConfig(String str) {
        // A new instance is built on every call. Any key other than the two matched ones,
        // including null, returns null.
        if (StringDecoder._se_v1("").intern().equals(str)) {
            return new RatioConfig();
        }
        if (StringDecoder._se_v1("").intern().equals(str)) {
            return new SdkVersionParser();
        }
        return null;
    }

    public final ConfigItem2 findStrategy(String str) {
        // An empty map is filled before the lookup, so callers need no separate initialization
        // step.
        if (this.cache.size() == 0) {
            initDefaults();
        }
        return this.cache.get(str);
    }
}
