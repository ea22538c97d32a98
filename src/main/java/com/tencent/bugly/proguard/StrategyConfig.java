/*
 * Holds one set of tunable settings on top of ConfigItem2: an enabled switch, a record limit,
 * debug and report switches, and a flag word. Defaults are set in both constructors. copyFrom
 * copies another instance's values, and populate overrides single fields from a JSON object. clone
 * builds a copy through the copy constructor.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.H61d49017;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StrategyConfig extends ConfigItem2 {
    public boolean debugMode;
    public int flags;
    public boolean enabled4;
    public int maxRecords;
    public boolean reportEnabled;

    public StrategyConfig() {
        super(H61d49017._se_v1("").intern(), false, 10, 0.1f, 0.1f, 0);
        this.flags = 9;
        this.enabled4 = true;
        this.maxRecords = 100;
        this.debugMode = false;
        this.reportEnabled = true;
    }

    /**
     * Defaults are assigned first, then copyFrom overwrites them with the other instance's values.
     */
    public StrategyConfig(StrategyConfig other) {
        super(other);
        this.flags = 9;
        this.enabled4 = true;
        this.maxRecords = 100;
        this.debugMode = false;
        this.reportEnabled = true;
        this.copyFrom(other);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public void copyFrom(ConfigItem2 other) {
        super.copyFrom(other);
        // Given a ConfigItem2 that is not a StrategyConfig, only the base fields are copied, and
        // this class's fields keep their current values.
        if (other instanceof StrategyConfig) {
            StrategyConfig otherObj = (StrategyConfig) other;
            this.enabled4 = otherObj.enabled4;
            this.maxRecords = otherObj.maxRecords;
            this.debugMode = otherObj.debugMode;
            this.reportEnabled = otherObj.reportEnabled;
            this.flags = otherObj.flags;
        }
    }

    @Override
    public void populate(JSONObject json) {
        String keyFlags = H61d49017._se_v1("").intern();
        String keyReportEnabled = H61d49017._se_v1("").intern();
        String keyDebugMode = H61d49017._se_v1("").intern();
        String keyMaxRecords = H61d49017._se_v1("").intern();
        String keyEnabled = H61d49017._se_v1("").intern();
        if (json != null) {
            super.populate(json);

            try {
                if (json.has(keyEnabled)) {
                    this.setEnabled(json.getBoolean(keyEnabled));
                }

                if (json.has(keyMaxRecords)) {
                    this.setMaxRecords(json.getInt(keyMaxRecords));
                }

                if (json.has(keyDebugMode)) {
                    this.setDebugMode(json.getBoolean(keyDebugMode));
                }

                if (json.has(keyReportEnabled)) {
                    this.setReportEnabled(json.getBoolean(keyReportEnabled));
                }

                if (json.has(keyFlags)) {
                    this.setFlags(json.getInt(keyFlags));
                }
            } catch (Throwable e) {
                log.Logger2.INSTANCE.logWithThrowable(H61d49017._se_v1("").intern(),
                        H61d49017._se_v1("").intern(), e);
            }

        }
    }

    public void setEnabled(boolean enabled4) {
        this.enabled4 = enabled4;
    }

    public void setMaxRecords(int maxRecords) {
        this.maxRecords = maxRecords;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    @Override
    @NotNull
    public StrategyConfig clone() {
        return new StrategyConfig(this);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public int getMaxRecords() {
        return this.maxRecords;
    }

    public boolean isEnabled() {
        return this.enabled4;
    }

    public boolean isReportEnabled() {
        return this.reportEnabled;
    }

    /**
     * Tests only bit 0 of flags. The default of 9 has that bit set, so this returns true until
     * flags is changed.
     */
    public boolean isFlagSet() {
        return (this.flags & 1) != 0;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }
}
