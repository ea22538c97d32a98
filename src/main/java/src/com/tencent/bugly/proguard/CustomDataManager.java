/*
 * Builds CustomReportParams from a ConfigReader by sorting each key into one kind. The kinds are
 * double, string, tag list, string list, or prefixed key; a prefixed key loses a fixed-length lead
 * and its value is stored as a string. Keys that fit no kind are dropped. getCustomData separately
 * keeps one lazily created shared params object whose editor comes from CustomDataConfig.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.custom.CustomReportParams;
import com.tencent.rmonitor.custom.ICustomDataEditor;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CustomDataManager {
    /**
     * The shared instance built by getCustomData. createCustomData and buildCustomData return
     * fresh objects instead.
     */
    public static CustomReportParams customData;

    /**
     * Double-checked creation. The second read under the lock stops two threads from each creating
     * params, and the editor is attached before the object is published to customData.
     */
    public static CustomReportParams getCustomData() {
        CustomReportParams result = customData;
        if (result != null) {
            return result;
        }

        synchronized (CustomDataManager.class) {
            result = customData;
            if (result != null) {
                return result;
            }

            result = new CustomReportParams();
            result.editor = CustomDataConfig.InstanceHolder.getInstance().getEditor();
            customData = result;
            return result;
        }
    }

    public static CustomReportParams createCustomData() {
        CustomReportParams params = new CustomReportParams();
        return params;
    }

    public static void fillCustomData(ConfigReader reader, CustomReportParams params, String key) {
        // The checks run in order and the first key list that contains the key wins. A key in both
        // DOUBLE_KEYS and STRING_KEYS is therefore stored only as a double; missing values default
        // to 0.0 and "".
        boolean isDoubleKey = TextCodec.containsString(ICustomDataEditor.DOUBLE_KEYS, key);
        if (isDoubleKey) {
            double value = reader.getDouble(key, 0.0);
            params.putDouble(key, value);
            return;
        }

        boolean isStringKey = TextCodec.containsString(ICustomDataEditor.STRING_KEYS, key);
        if (isStringKey) {
            String value = reader.getString(key, "");
            params.putString(key, value);
            return;
        }

        boolean isFieldKey = TextCodec.containsString(ICustomDataEditor.TAG_LIST_KEYS, key);
        if (isFieldKey) {
            fillTagList(reader, params, key);
            return;
        }

        boolean isTagKey = TextCodec.containsString(CustomReportParams.LIST_KEYS, key);
        if (isTagKey) {
            fillStringList(reader, params, key);
            return;
        }

        String tagPrefix = StringDecoder._se_v1("").intern();
        if (key.startsWith(tagPrefix)) {
            // Cuts exactly the first 10 characters of the key and stores the value under what
            // remains.
            String suffix = key.substring(10);
            String value = reader.getString(key, "");
            params.putPrefixedString(suffix, value);
        }
    }

    /**
     * Returns null, not an empty params object, for a null reader or one with no keys, so callers
     * must handle null.
     */
    public static CustomReportParams buildCustomData(ConfigReader configReader) {
        if (configReader == null) {
            return null;
        }

        Set<String> allKeys = configReader.getAllKeys();
        if (allKeys == null || allKeys.isEmpty()) {
            return null;
        }

        CustomReportParams params = new CustomReportParams();
        Iterator<String> iterator = allKeys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            fillCustomData(configReader, params, key);
        }
        return params;
    }

    /**
     * A null or empty list adds nothing. Otherwise every element is passed to addStringValue in
     * list order.
     */
    public static void fillStringList(ConfigReader configReader, CustomReportParams params, String key) {
        List<String> stringList = configReader.getStringList(key, (List) null);
        if (stringList == null || stringList.isEmpty()) {
            return;
        }

        Iterator<String> iterator = stringList.iterator();
        while (iterator.hasNext()) {
            String value = iterator.next();
            params.addStringValue(key, value);
        }
    }

    /**
     * Same flow as fillStringList, but each element goes through addTagValue.
     */
    public static void fillTagList(ConfigReader configReader, CustomReportParams params, String key) {
        List<String> stringList = configReader.getStringList(key, (List) null);
        if (stringList == null || stringList.isEmpty()) {
            return;
        }

        Iterator<String> iterator = stringList.iterator();
        while (iterator.hasNext()) {
            String value = iterator.next();
            params.addTagValue(key, value);
        }
    }
}
