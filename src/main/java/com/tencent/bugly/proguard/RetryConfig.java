/*
 * A configuration item that leaves copying and JSON loading to ConfigItem2 and derives its timeout
 * from the inherited level field.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

public class RetryConfig extends ConfigItem2 {
    public static final int DEFAULT_TIMEOUT_MS = 60 * 1000;

    public RetryConfig() {
        super(StringDecoder._se_v1("").intern(), false, 1000, 1, 1, DEFAULT_TIMEOUT_MS);
    }

    public RetryConfig(RetryConfig another) {
        // 这里调用的是超类的拷贝构造
        super(another);
        // super copies the fields, and copyFrom only delegates to the superclass again.
        copyFrom(another);
    }
    @Override
    public String getReportType() {
        return StringDecoder._se_v1("").intern();
    }
    @Override
    public void copyFrom(ConfigItem2 another) {
        super.copyFrom(another);
    }

    @Override
    public void populate(JSONObject data) {
        super.populate(data);
    }

    @NonNull
    @Override
    public RetryConfig clone() {
        // Cloning goes through the copy constructor.
        return new RetryConfig(this);
    }

    public int getTimeout() {
        // A level of zero or less falls back to 60000 ms; a level of 5000 returns 5000.
        return level <= 0 ? DEFAULT_TIMEOUT_MS : level;
    }
}
