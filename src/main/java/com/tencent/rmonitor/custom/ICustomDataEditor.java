package com.tencent.rmonitor.custom;

/** The kinds of custom data the app may set: number values, text values and tag lists, by key. */
public interface ICustomDataEditor {
    String[] DOUBLE_KEYS = {};
    String[] STRING_KEYS = {};
    String[] TAG_LIST_KEYS = {};

    void putDouble(String key, double value);

    void putString(String key, String value);

    void addTagValue(String key, String value);
}
