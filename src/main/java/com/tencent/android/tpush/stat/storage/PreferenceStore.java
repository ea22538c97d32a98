/*
 * Stores and reads int, long and string stat values in one shared SharedPreferences file. Each
 * accessor derives its storage key the same way, prepending a decoded string to the caller's key
 * and passing the result through StatUtil.getProcessKey, then obtains the file from getPrefs.
 * Writes use commit, so they reach storage before the method returns.
 */
package com.tencent.android.tpush.stat.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import apkmanager.stringen.v1.StringDecoder;

public class PreferenceStore {

	/**
	 * Last object returned by getPrefs; it is reassigned on every call rather than reused as a
	 * cache.
	 */
	private static SharedPreferences prefs;

	public static int getInt2(Context context, String key, int defaultValue) {
		// Reads and writes must derive keys identically, or a value stored by putInt under the
		// same key would not be found here.
		String processKey = StatUtil.getProcessKey(context, StringDecoder._se_v1("").intern() + key);
		return getPrefs(context).getInt(processKey, defaultValue);
	}

	public static long getLong2(Context context, String key, long defaultValue) {
		String processKey = StatUtil.getProcessKey(context, StringDecoder._se_v1("").intern() + key);
		return getPrefs(context).getLong(processKey, defaultValue);
	}

	/**
	 * Falls back to the default shared preferences when the named file comes back null or opening
	 * it throws; returns null only if that fallback throws as well.
	 */
	static synchronized SharedPreferences getPrefs(Context context) {
		try {
			// mode 4 is MODE_MULTI_PROCESS; fall back to the default preferences if unavailable
			if ((prefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), 4)) == null) {
				prefs = PreferenceManager.getDefaultSharedPreferences(context);
			}
		} catch (Throwable e) {
			try {
				return prefs = PreferenceManager.getDefaultSharedPreferences(context);
			} catch (Throwable e1) {
				return null;
			}
		}
		return prefs;
	}

	public static String getString2(Context context, String key, String defaultValue) {
		String processKey = StatUtil.getProcessKey(context, StringDecoder._se_v1("").intern() + key);
		return getPrefs(context).getString(processKey, defaultValue);
	}

	public static void putInt(Context context, String key, int value) {
		String processKey = StatUtil.getProcessKey(context, StringDecoder._se_v1("").intern() + key);
		SharedPreferences.Editor edit = getPrefs(context).edit();
		edit.putInt(processKey, value);
		edit.commit();
	}

	public static void putLong(Context context, String key, long value) {
		String processKey = StatUtil.getProcessKey(context, StringDecoder._se_v1("").intern() + key);
		SharedPreferences.Editor edit = getPrefs(context).edit();
		edit.putLong(processKey, value);
		edit.commit();
	}

	public static void putString(Context context, String key, String value) {
		String processKey = StatUtil.getProcessKey(context, StringDecoder._se_v1("").intern() + key);
		SharedPreferences.Editor edit = getPrefs(context).edit();
		edit.putString(processKey, value);
		edit.commit();
	}
}
