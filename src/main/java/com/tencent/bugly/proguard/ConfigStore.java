package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

/** The looper monitor's config item: one entry per watched looper, by the name the looper is watched under. */
public class ConfigStore extends ConfigItem2 {

    /** How a looper is watched: the share of loopers watched, the lag settings `SampleSettings` gets. */
    public static class ConfigItem {
        public float enableRatio = 1f;
        public float sampleRate = 0.1f;
        public long timeoutMs = 200;
        public long maxSize = 52;
        public long intervalMs = 3000;
    }

    public final Map<String, ConfigItem> items = new HashMap<>();

    public ConfigStore() {
        // the name the config factory keys it by is a hidden literal
        super("");
    }

    public ConfigItem findItem(String name) {
        return items.get(name);
    }
}
