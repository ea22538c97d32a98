/*
 * Mirrors a delimited string into a multi-valued field of the shared custom report parameters and
 * keeps the raw string in SharedPreferences. Writers split the string into values and replace
 * whatever the field held, while readers join the field's values back with a separator.
 * persistEntry saves and then mirrors, and loadAndSync reads the saved string and mirrors it, so
 * calling it restores the field from the last stored value.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.custom.CustomReportParams;

import java.util.List;

public class EntryStore {

    public static final String EMPTY = "";

    public static String getEntries() {
        return join(CustomDataManager.getCustomData().getValues(StringDecoder._se_v1("").intern()));
    }

    /**
     * The separator goes only between items, so [a, b, c] becomes a, sep, b, sep, c with nothing
     * trailing; a null or empty list gives EMPTY.
     */
    public static String join(List<String> items) {
        if (items == null || items.isEmpty()) {
            return EMPTY;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String item : items) {
            if (i > 0) {
                sb.append(StringDecoder._se_v1("").intern());
            }
            sb.append(item);
            i++;
        }
        return sb.toString();
    }

    public static void addEntry(String entry) {
        addEntries(StringDecoder._se_v1("").intern(), entry);
    }

    public static void addEntries(String customDataKey, String entryId) {
        CustomReportParams params = CustomDataManager.getCustomData();
        // Clearing first makes this a replace rather than an append, so a null or empty entryId
        // leaves the field empty.
        params.clearValues(customDataKey);
        if (TextUtils.isEmpty(entryId)) {
            return;
        }
        // String.split treats its argument as a regular expression and drops trailing empty
        // pieces.
        String[] strArr = entryId.split(StringDecoder._se_v1("").intern());
        for (String str : strArr) {
            params.addValue(customDataKey, str);
        }
    }

    public static String getStoredValue() {
        SharedPreferences prefs = SharedPreferencesManager.getInstance().getSharedPreferences(ContextHolder.getContext(),
                StringDecoder._se_v1("").intern(), true);
        if (prefs != null) {
            // EMPTY comes back both when the preferences are unavailable and when nothing has been
            // saved yet.
            return prefs.getString(StringDecoder._se_v1("").intern(), EMPTY);
        }
        return EMPTY;
    }

    public static String getEntryList() {
        CustomReportParams params = CustomDataManager.getCustomData();
        List<String> values = params.getValues(StringDecoder._se_v1("").intern());
        return join(values);
    }

    public static void saveValue(String value) {
        SharedPreferences prefs = SharedPreferencesManager.getInstance().getSharedPreferences(ContextHolder.getContext(),
                StringDecoder._se_v1("").intern(), true);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(StringDecoder._se_v1("").intern(), value);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        }
    }

    public static void persistEntry(String entryId) {
        saveValue(entryId);
        addEntries(StringDecoder._se_v1("").intern(), entryId);
    }

    public static void syncEntries(String entryId) {
        addEntries(StringDecoder._se_v1("").intern(), entryId);
    }

    public static String loadAndSync() {
        String value = getStoredValue();
        addEntries(StringDecoder._se_v1("").intern(), value);
        return value;
    }
}
