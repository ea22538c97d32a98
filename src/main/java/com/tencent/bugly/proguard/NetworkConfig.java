/*
 * Holds eight numeric limits on top of the settings inherited from mf_2, with fixed defaults that
 * server JSON can override one key at a time. populate lets the parent read its fields first and
 * then reads these eight. copyFrom and the copy constructor duplicate them, so clone returns a
 * separate object with equal values.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkConfig extends mf_2 {
    public static final String EMPTY_TAG2 = "";
    public long eventLimit;
    public long maxCountBg;
    public long maxIntervalBg;
    public long maxIntervalFg;
    public long minCountBg;
    public long minIntervalBg;
    public long minIntervalFg;
    public long sizeLimit;

    public NetworkConfig() {
        super(StringDecoder._se_v1("").intern(), false, 1000, 0.5f, 0.0f, 100);
        // These defaults hold until populate finds a matching key: foreground intervals 10000 to
        // 30000, background intervals 10000 to 30000, background counts 20, and event and size
        // limits 20.
        this.minIntervalFg = 10000L;
        this.maxIntervalFg = 30000L;
        this.maxCountBg = 20L;
        this.minIntervalBg = 10000L;
        this.maxIntervalBg = 30000L;
        this.minCountBg = 20L;
        this.eventLimit = 20L;
        this.sizeLimit = 20L;
    }

    public NetworkConfig(NetworkConfig other) {
        super(other);
        // The defaults are set first; copyFrom then overwrites all eight with the values from
        // other.
        this.minIntervalFg = 10000L;
        this.maxIntervalFg = 30000L;
        this.maxCountBg = 20L;
        this.minIntervalBg = 10000L;
        this.maxIntervalBg = 30000L;
        this.minCountBg = 20L;
        this.eventLimit = 20L;
        this.sizeLimit = 20L;
        copyFrom(other);
    }

    @Override // com.tencent.bugly.proguard.ConfigItem2
    public String getReportType() {
        return StringDecoder._se_v1("").intern();
    }

    @Override // com.tencent.bugly.proguard.ConfigItem2
    public void copyFrom(ConfigItem2 other) {
        super.copyFrom(other);
        if (other instanceof NetworkConfig) {
            NetworkConfig o = (NetworkConfig) other;
            this.minIntervalFg = o.minIntervalFg;
            this.maxIntervalFg = o.maxIntervalFg;
            this.maxCountBg = o.maxCountBg;
            this.minIntervalBg = o.minIntervalBg;
            this.maxIntervalBg = o.maxIntervalBg;
            this.minCountBg = o.minCountBg;
            this.eventLimit = o.eventLimit;
            this.sizeLimit = o.sizeLimit;
        }
    }

    @Override // com.tencent.bugly.proguard.ConfigItem2
    public void populate(JSONObject json) {
        if (json == null) {
            return;
        }
        super.populate(json);
        try {
            readFields(json);
        } catch (Throwable t) {
            log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
        }
    }

    /**
     * Each key is read only if present, so absent keys keep the current value. getLong throws
     * JSONException for a value it cannot read as a number, which stops reading at that key.
     */
    public final void readFields(JSONObject json) throws JSONException {
        String minIntervalFgKey = StringDecoder._se_v1("").intern();
        if (json.has(minIntervalFgKey)) {
            this.minIntervalFg = json.getLong(minIntervalFgKey);
        }
        String maxIntervalFgKey = StringDecoder._se_v1("").intern();
        if (json.has(maxIntervalFgKey)) {
            this.maxIntervalFg = json.getLong(maxIntervalFgKey);
        }
        String maxCountBgKey = StringDecoder._se_v1("").intern();
        if (json.has(maxCountBgKey)) {
            this.maxCountBg = json.getLong(maxCountBgKey);
        }
        String minIntervalBgKey = StringDecoder._se_v1("").intern();
        if (json.has(minIntervalBgKey)) {
            this.minIntervalBg = json.getLong(minIntervalBgKey);
        }
        String maxIntervalBgKey = StringDecoder._se_v1("").intern();
        if (json.has(maxIntervalBgKey)) {
            this.maxIntervalBg = json.getLong(maxIntervalBgKey);
        }
        String minCountBgKey = StringDecoder._se_v1("").intern();
        if (json.has(minCountBgKey)) {
            this.minCountBg = json.getLong(minCountBgKey);
        }
        String eventLimitKey = StringDecoder._se_v1("").intern();
        if (json.has(eventLimitKey)) {
            this.eventLimit = json.getLong(eventLimitKey);
        }
        String sizeLimitKey = StringDecoder._se_v1("").intern();
        if (json.has(sizeLimitKey)) {
            this.sizeLimit = json.getLong(sizeLimitKey);
        }
    }

    @Override // com.tencent.bugly.proguard.ConfigItem2
    @NonNull
    public NetworkConfig clone() {
        return new NetworkConfig(this);
    }
}
