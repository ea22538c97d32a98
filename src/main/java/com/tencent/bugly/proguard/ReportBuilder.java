/*
 * Mutable holder for one report's fields. It is filled by setters that return the same instance so
 * calls chain, for example new ReportBuilder().setTag(t).setCode(2).setCount(1), and read back by
 * plain getters. No setter validates or copies its argument. Several public fields have no
 * accessor here.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

public class ReportBuilder {
    public String tag;
    public int type;
    public String appName;
    /**
     * Starts as an empty map rather than null, and setExtras keeps that by ignoring null. So
     * getExtras returns null only if the public field is assigned directly.
     */
    public Map<String, String> extras = new HashMap<>();
    public String stack;
    public String message;
    public long timestamp;
    public String detail;
    public int code;
    public int count;
    public int groupType;
    public int eventType;
    public String content;
    public String recordFilePath;
    public String deviceId;
    public int version;
    public String cacheContent;

    public ReportBuilder setStack(String stack) {
        this.stack = stack;
        return this;
    }

    public ReportBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public ReportBuilder setCode(int code) {
        this.code = code;
        return this;
    }

    public ReportBuilder setMessage(String msg) {
        this.message = msg;
        return this;
    }

    public ReportBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public ReportBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public ReportBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public ReportBuilder setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public ReportBuilder setExtras(Map<String, String> extras) {
        if (extras != null) {
            // The caller's map is stored by reference, so later changes on either side show
            // through getExtras.
            this.extras = extras;
        }
        return this;
    }

    public ReportBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public String getDetail() {
        return detail;
    }

    public String getAppName() {
        return appName;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getMessage() {
        return message;
    }

    public String getStack() {
        return stack;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }

    public int getCode() {
        return code;
    }
}
