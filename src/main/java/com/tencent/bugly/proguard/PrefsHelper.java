/*
 * Gets SharedPreferences from SharedPreferencesManager using the stored application context.
 * createEditor returns null when no preferences are available, so callers must check for null
 * before writing.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;

public final class PrefsHelper {
    public static SharedPreferences getPreferences() {
        SharedPreferences preferences = SharedPreferencesManager.getInstance().getPreferences(ContextHolder.getContext());
        return preferences;
    }

    public static SharedPreferences.Editor createEditor() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            return preferences.edit();
        }
        return null;
    }
}
