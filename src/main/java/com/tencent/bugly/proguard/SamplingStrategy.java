/*
 * A configuration item that adds three integer limits (defaults 9, 3 and 5) and a boolean option
 * (default false) to the base fields of ConfigItem2. populate overlays these fields from JSON
 * after the base fields, copyFrom copies them between items, and clone builds a copy through the
 * copy constructor.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class SamplingStrategy extends ConfigItem2 {

    public static final int DEFAULT_PRIMARY_LIMIT = 9;
    public static final int DEFAULT_SECONDARY_LIMIT = 3;
    public static final int DEFAULT_TERTIARY_LIMIT = 5;

    public int primaryLimit;
    public int secondaryLimit;

    public int tertiaryLimit;

    public boolean optionEnabled;

    public static final boolean DEFAULT_ENABLED = false;

    public SamplingStrategy() {
        // Base values are handed to ConfigItem2 unchanged; these four fields then take their
        // defaults.
        super(StringDecoder._se_v1("").intern(), false, 5, 0.5f, 90);
        this.primaryLimit = DEFAULT_PRIMARY_LIMIT;
        this.secondaryLimit = DEFAULT_SECONDARY_LIMIT;
        this.tertiaryLimit = DEFAULT_TERTIARY_LIMIT;
        this.optionEnabled = DEFAULT_ENABLED;
    }

    // Resets to defaults first, then copies the source's base and own fields through copyFrom.
    public SamplingStrategy(@NotNull SamplingStrategy samplingStrategy) {
        super(samplingStrategy);
        this.primaryLimit = DEFAULT_PRIMARY_LIMIT;
        this.secondaryLimit = DEFAULT_SECONDARY_LIMIT;
        this.tertiaryLimit = DEFAULT_TERTIARY_LIMIT;
        this.optionEnabled = DEFAULT_ENABLED;
        copyFrom(samplingStrategy);
    }

    @Override
    public void copyFrom(ConfigItem2 item) {
        super.copyFrom(item);
        if (item instanceof SamplingStrategy) {
            SamplingStrategy source = (SamplingStrategy) item;
            this.primaryLimit = source.primaryLimit;
            this.secondaryLimit = source.secondaryLimit;
            this.tertiaryLimit = source.tertiaryLimit;
            this.optionEnabled = source.optionEnabled;
        }
    }

    @Override
    public void populate(JSONObject data) {
        String cleanData = StringDecoder._se_v1("").intern();
        String cleanData1 = StringDecoder._se_v1("").intern();
        String cleanData2 = StringDecoder._se_v1("").intern();
        String cleanData3 = StringDecoder._se_v1("").intern();
        if (data == null) {
            return;
        }
        super.populate(data);

        try {
            if (data.has(cleanData3)) {
                this.primaryLimit = data.optInt(cleanData3, 9);
            }
            if (data.has(cleanData2)) {
                this.secondaryLimit = data.optInt(cleanData2, 3);
            }
            if (data.has(cleanData1)) {
                this.tertiaryLimit = data.optInt(cleanData1, 5);
            }
            if (data.has(cleanData)) {
                this.optionEnabled = data.optBoolean(cleanData, false);
            }
        } catch (Throwable th) {
            log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), th);
        }
    }

    @NotNull
    @Override
    public SamplingStrategy clone() {
        return new SamplingStrategy(this);
    }

    // Tests the lowest bit of primaryLimit, so odd values give true: the default 9 (binary 1001)
    // gives true, and 4 gives false.
    public boolean isFlagSet() {
        return (this.primaryLimit & 1) != 0;
    }
}
