/*
 * Holds the settings for one report type: an enabled flag, count, ratio, threshold, weight and
 * level, each with a default, plus a fixed name that getReportType returns. Values come from the
 * constructors, from copyFrom with another item, or from populate with a JSON object, where a
 * field changes only if its key is present. clone builds a new item with the same name and copies
 * the mutable fields through copyFrom.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * <p>
 * default settings of report's configure items.
 *
 */
public class ConfigItem2 extends ReportConfig3 implements Cloneable, JsonPopulator {
    public static final String EMPTY_TAG = "";

    /**
     * Set once at construction and returned by getReportType; copyFrom and populate never change
     * it.
     */
    public final String name;
    public boolean enabled = false;
    public int count = 10;
    public float ratio = 0.0f;
    public float threshold = 0.0f;
    public float weight = 1.0f;
    public int level = 0;


    /**
     * Goes through the name constructor so the final name is set, then copies the six mutable
     * fields; a null argument fails at from.name before copyFrom's null check runs.
     */
    public ConfigItem2(ConfigItem2 from) {
        this(from.name);
        copyFrom(from);
    }

    public ConfigItem2(String name) {
        this.name = name;
    }

    public ConfigItem2(String name, boolean enabled, int count, float threshold) {
        this(name);

        this.count = count;
        this.threshold = threshold;
        this.enabled = enabled;
    }

    /**
     * Chains to the four-argument constructor, so weight keeps its default of 1.0f.
     */
    public ConfigItem2(String name, boolean enabled, int count, float threshold, float ratio, int level) {
        this(name, enabled, count, threshold);

        this.ratio = ratio;
        this.level = level;
    }

    public ConfigItem2(String name, boolean enabled, int count, float threshold, int level) {
        this(name, enabled, count, threshold);

        this.level = level;
    }

    @Override
    public String getReportType() {
        return name;
    }

    /**
     * Copies every field except the final name; a null argument leaves this item unchanged.
     */
    public void copyFrom(ConfigItem2 that) {
        if (that == null) {
            return;
        }

        this.enabled = that.enabled;
        this.count = that.count;
        this.ratio = that.ratio;
        this.threshold = that.threshold;
        this.weight = that.weight;
        this.level = that.level;
    }

    @Override
    public void populate(JSONObject data) {
        // Keys are decoded again on every call instead of being held in constants.
        final String KEY_level = StringDecoder.decode("").intern();
        final String KEY_weight = StringDecoder.decode("").intern();
        final String KEY_threshold = StringDecoder.decode("").intern();
        final String KEY_count = StringDecoder.decode("").intern();
        final String KEY_interval = StringDecoder.decode("").intern();
        final String KEY_ratio = StringDecoder.decode("").intern();

        // A value of the wrong JSON type makes its getter throw, and the error is logged here;
        // fields assigned before the failing key keep their new values and later ones keep their
        // old values.
        try {
            if (data == null) {
                return;
            }

            if (data.has(KEY_ratio)) {
                // getDouble's result is narrowed to float, so precision beyond float is lost.
                ratio = (float) data.getDouble(KEY_ratio);
            }

            if (data.has(KEY_interval)) {
                this.enabled = data.getBoolean(KEY_interval);
            }

            if (data.has(KEY_count)) {
                this.count = data.getInt(KEY_count);
            }
            if (data.has(KEY_threshold)) {
                this.threshold = (float) data.getDouble(KEY_threshold);
            }
            if (data.has(KEY_weight)) {
                this.weight = (float) data.getDouble(KEY_weight);
            }
            if (data.has(KEY_level)) {
                this.level = data.getInt(KEY_level);
            }

        } catch (Throwable e) {
            log.Logger2.INSTANCE.logWithThrowable(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e);
        }
    }

    @NotNull
    @Override
    public ConfigItem2 clone() {
        return new ConfigItem2(this);
    }
}
