/*
 * Wraps a single SharedPreferences file named wk_preferences, opened by init with MODE_PRIVATE.
 * Every getter and setter uses the prefs field, so any call before init throws
 * NullPointerException. Missing keys read as "", false or 0. The one-letter methods forward to
 * putString and getString.
 */
package com.chat.base.config;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences file; opened once by the Application before anything reads it. */
public class WKSharedPreferencesUtil {

    /**
     * Eager singleton; getInstance and e return the same object.
     */
    private static final WKSharedPreferencesUtil instance = new WKSharedPreferencesUtil();
    private SharedPreferences prefs;

    private WKSharedPreferencesUtil() {
    }

    public static WKSharedPreferencesUtil getInstance() {
        return instance;
    }

    public static WKSharedPreferencesUtil e() {
        return instance;
    }

    public void init(Context context) {
        // Uses the application context so the stored preferences do not hold on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences("wk_preferences", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // The "" default is why callers test with TextUtils.isEmpty rather than null.
        return prefs.getString(key, "");
    }

    public void u(String key, String value) {
        putString(key, value);
    }

    public String k(String key) {
        return getString(key);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        // A missing key reads as 0L.
        return prefs.getLong(key, 0L);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
