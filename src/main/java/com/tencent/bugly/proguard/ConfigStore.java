package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

/** The looper monitor's config item: one entry per watched looper, by the name the looper is watched under. */
public class ConfigStore extends ConfigItem2 {

    /** How a looper is watched: the share of loopers watched, and the lag settings its monitor gets. */
    public static class ConfigItem extends SampleSettings {
        public float enableRatio = 1f;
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
