/*
 * Mutable holder for a set of strategy values. parse fills it from JSON, stamps updateTime with
 * the wall clock and scales the duration from seconds to milliseconds. reset returns every field
 * to its zero or null default. copyFrom overwrites this object from another one, and log prints
 * the values only when debug logging is on.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

public class StrategyParams {
    public static final long MILLIS_PER_SECOND = 1000L;
    public JSONObject extra = null;
    public int code = 0;
    public String message = null;
    public long durationMs = 0;
    public long count = 0;
    public long updateTime = 0;

    public StrategyParams() {
        reset();
    }

    public void reset() {
        this.extra = null;
        this.code = 0;
        this.message = null;
        this.durationMs = 0;
        this.count = 0;
        this.updateTime = 0;
    }

    /**
     * A null argument leaves this object unchanged. extra is copied by reference, so both objects
     * then share one JSONObject.
     */
    public void copyFrom(StrategyParams other) {
        if (other == null) {
            return;
        }
        this.extra = other.extra;
        this.code = other.code;
        this.message = other.message;
        this.durationMs = other.durationMs;
        this.count = other.count;
        this.updateTime = other.updateTime;
    }

    /**
     * A null argument leaves every field, including updateTime, untouched. Missing keys fall back
     * to the opt defaults: 0 for the numbers and null for the nested object.
     */
    public void parse(JSONObject params) {
        if (params == null) {
            return;
        }
        this.updateTime = System.currentTimeMillis();
        this.code = params.optInt(StringDecoder._se_v1("").intern());
        this.extra = params.optJSONObject(StringDecoder._se_v1("").intern());
        this.message = params.optString(StringDecoder._se_v1("").intern());
        // The value is read in seconds and stored in milliseconds, so 30 becomes 30000. log
        // divides by 1000 to print seconds again.
        this.durationMs = params.optLong(StringDecoder._se_v1("").intern(), 0) * 1000;
        this.count = params.optLong(StringDecoder._se_v1("").intern(), 0);
        log(StringDecoder._se_v1("").intern());
    }

    public void log(String tag) {
        if (log.Logger2.debugEnabled) {
            log.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), tag + StringDecoder._se_v1("").intern() + code + StringDecoder._se_v1("").intern() + message + StringDecoder._se_v1("").intern() + (durationMs / 1000) + StringDecoder._se_v1("").intern() + count + StringDecoder._se_v1("").intern() + updateTime);
        }
    }
}
