/*
 * Reads and writes typed values in one private SharedPreferences file, and every call reaches that
 * file through sp. Each getter returns its default when the key is absent or holds another type,
 * and catches the ClassCastException that SharedPreferences throws in the second case. Each
 * single-value putter makes its own edit and apply. putContentValues instead gathers a whole
 * ContentValues set into one editor.
 */
package com.tencent.tpns.baseapi.base;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The push SDK's own preference store (one SharedPreferences file). A key holding a value of another type
 * reads as the default.
 */
public class PushPreferences {
    private static final String FILE = "tpns_base_prefs";

    private static SharedPreferences sp(Context context) {
        // Any context, whether an activity or a service, resolves to the same file, because both
        // the name and the application context are fixed.
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        try {
            return sp(context).getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        try {
            return sp(context).getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        try {
            return sp(context).getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        try {
            return sp(context).getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /** Writes every value of the set in one edit, each under its own type. */
    public static void putContentValues(Context context, ContentValues values) {
        SharedPreferences.Editor editor = sp(context).edit();
        for (Map.Entry<String, Object> e : values.valueSet()) {
            Object v = e.getValue();
            // Only Long, Integer and Boolean keep their types. Every other non-null value is
            // stored as its toString text: a Double 1.5 becomes the string "1.5" and reads back
            // only through getString. A null value removes the key.
            if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
            else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
            else if (v == null) editor.remove(e.getKey());
            else editor.putString(e.getKey(), v.toString());
        }
        // One apply for the whole set, so the in-memory map takes all of the set's changes in a
        // single commit.
        editor.apply();
    }
}
