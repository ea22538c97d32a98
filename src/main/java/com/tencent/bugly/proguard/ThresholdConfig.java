/*
 * Extends ConfigItem2 with several threshold numbers, two multipliers, a boolean switch and a list
 * of allowed keys, each with a built-in default. populate() lays values from a JSON object over
 * these defaults key by key. copyFrom() and the copy constructor copy them from another instance,
 * and clone() builds such a copy.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThresholdConfig extends ConfigItem2 {

    public static final String EMPTY = "";
    /**
     * An instance initializer fills the list with four default entries; parseAllowedKeys() appends
     * to this list rather than replacing it.
     */
    public List<String> allowedKeys = new ArrayList<String>() {
        {
            add(StringDecoder._se_v1("").intern());
            add(StringDecoder._se_v1("").intern());
            add(StringDecoder._se_v1("").intern());
            add(StringDecoder._se_v1("").intern());
        }
    };

    public double threshold = 500.0d;

    public double lowThreshold = 50.0d;
    public boolean enabled6 = true;

    public double midThreshold = 200.0d;

    public double altMidThreshold = 200.0d;

    public double altLowThreshold = 50.0d;
    public double factor = 1.0d;
    public double ratio2 = 1.0d;

    public ThresholdConfig() {
        super(StringDecoder._se_v1("").intern(), false, 1000, 0.5f, 0.0f, 100);
    }

    public ThresholdConfig(ThresholdConfig thresholdConfig) {
        super(thresholdConfig);
        // super(thresholdConfig) copies the base fields, then copyFrom copies the subclass fields
        // and runs the base copy a second time on the way.
        copyFrom(thresholdConfig);
    }

    @Override // com.tencent.bugly.proguard.ConfigItem2
    public String getReportType() {
        return StringDecoder._se_v1("").intern();
    }

    @Override // com.tencent.bugly.proguard.ConfigItem2
    public void copyFrom(ConfigItem2 cigItem2) {
        ThresholdConfig thresholdConfig;
        super.copyFrom(cigItem2);
        // Only a ThresholdConfig supplies the subclass fields; any other ConfigItem2 updates just
        // the base part and leaves these values as they were.
        if ((cigItem2 instanceof ThresholdConfig) && (thresholdConfig = (ThresholdConfig) cigItem2) != null) {
            this.threshold = thresholdConfig.threshold;
            this.midThreshold = thresholdConfig.midThreshold;
            this.altMidThreshold = thresholdConfig.altMidThreshold;
            this.altLowThreshold = thresholdConfig.altLowThreshold;
            this.lowThreshold = thresholdConfig.lowThreshold;
            // A new list is made so that later appends through parseAllowedKeys() on one config do
            // not change the other.
            this.allowedKeys = new ArrayList<>(thresholdConfig.allowedKeys);
            this.enabled6 = thresholdConfig.enabled6;
            this.factor = thresholdConfig.factor;
            this.ratio2 = thresholdConfig.ratio2;
        }
    }

    @Override // com.tencent.bugly.proguard.ConfigItem2
    public ThresholdConfig clone() {
        return new ThresholdConfig(this);
    }

    @Override // com.tencent.bugly.proguard.ConfigItem2
    public void populate(JSONObject jSONObject) {
        // A null object changes nothing. Otherwise each key overwrites its field only when it is
        // present, so absent keys keep their current values.
        if (jSONObject != null) {
            super.populate(jSONObject);
            try {
                String intern = StringDecoder._se_v1("").intern();
                if (jSONObject.has(intern)) {
                    // getDouble throws on a value it cannot read as a number. The catch below then
                    // skips every later key, including the allowed-key list, while fields set
                    // before the failure keep their new values.
                    this.threshold = jSONObject.getDouble(intern);
                }
                String intern2 = StringDecoder._se_v1("").intern();
                if (jSONObject.has(intern2)) {
                    this.midThreshold = jSONObject.getDouble(intern2);
                }
                String intern3 = StringDecoder._se_v1("").intern();
                if (jSONObject.has(intern3)) {
                    this.lowThreshold = jSONObject.getDouble(intern3);
                }
                String intern4 = StringDecoder._se_v1("").intern();
                if (jSONObject.has(intern4)) {
                    this.altMidThreshold = jSONObject.getDouble(intern4);
                }
                String intern5 = StringDecoder._se_v1("").intern();
                if (jSONObject.has(intern5)) {
                    this.altLowThreshold = jSONObject.getDouble(intern5);
                }
                String intern6 = StringDecoder._se_v1("").intern();
                if (jSONObject.has(intern6)) {
                    this.enabled6 = jSONObject.getBoolean(intern6);
                }
                String intern7 = StringDecoder._se_v1("").intern();
                if (jSONObject.has(intern7)) {
                    // optDouble yields 1.0 here for a value it cannot read as a number, instead of
                    // throwing like the keys above.
                    this.factor = jSONObject.optDouble(intern7, 1.0d);
                }
                String intern8 = StringDecoder._se_v1("").intern();
                if (jSONObject.has(intern8)) {
                    this.ratio2 = jSONObject.optDouble(intern8, 1.0d);
                }
                parseAllowedKeys(jSONObject);
            } catch (Throwable th2) {
                log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), th2);
            }
        }
    }

    public final void parseAllowedKeys(JSONObject jSONObject) {
        String intern9 = StringDecoder._se_v1("").intern();
        if (jSONObject.has(intern9)) {
            try {
                JSONArray jSONArray = jSONObject.getJSONArray(intern9);
                for (int i = 0; i < jSONArray.length(); i++) {
                    // Entries are appended after the existing ones with no duplicate check; for
                    // example, a two-element array on a default config leaves six entries. If
                    // reading an element fails, the entries already appended stay.
                    this.allowedKeys.add(jSONArray.getString(i));
                }
            } catch (Throwable th) {
                log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), th);
            }
        }
    }
}
