/*
 * Holds one user's statistics and moves them between memory, SharedPreferences and a JSON report.
 * The statistics are three PersistentCounters groups, three value strings, an extra JSON text, a
 * process name and a device id. Each string key combines a fixed decoded part with the userId, so
 * holders for different users don't overwrite each other in one preferences file. saveToEditor
 * writes everything and commits, while saveSelected only stages changes and leaves the commit to
 * the caller. equals compares the counters, the three values and the extra JSON, but not userId,
 * processName or deviceId.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsHolder {
    public final static String KEY_K = "";
    public final static String KEY_L = "";
    public final static String KEY_M = "";
    public final static String KEY_N = "";
    public final static String KEY_O = "";
    public final static String KEY_P = "";
    public final static String KEY_Q = "";
    public final static String KEY_R = "";
    public final static String KEY_S = "";
    public final static String KEY_T = "";

    public final String userId;
    public final PersistentCounters primaryStats;
    public final PersistentCounters secondaryStats;
    public final PersistentCounters tempStats;
    public String firstValue = "";
    public String secondValue = "";
    public String thirdValue = "";
    public String extraJson = "";
    public String processName = "";
    public String deviceId = "";

    /**
     * Each counter group is rebuilt through the PersistentCounters copy constructor, so the copy
     * gets new counter objects of its own.
     */
    public StatsHolder(StatsHolder source) {
        this.userId = source.userId;
        this.primaryStats = new PersistentCounters(source.primaryStats);
        this.secondaryStats = new PersistentCounters(source.secondaryStats);
        this.tempStats = new PersistentCounters(source.tempStats);
        this.firstValue = source.firstValue;
        this.secondValue = source.secondValue;
        this.thirdValue = source.thirdValue;
        this.extraJson = source.extraJson;
        this.processName = source.processName;
        this.deviceId = source.deviceId;
    }

    /**
     * The primary counters get an empty first argument, while the other two get decoded ones.
     * processName is seeded with the default id and deviceId with the session id, the same sources
     * createBaseInfo reads.
     */
    public StatsHolder(String userId) {
        this.userId = userId;
        this.primaryStats = new PersistentCounters("", userId);
        this.secondaryStats = new PersistentCounters(StringDecoder._se_v1("").intern(), userId);
        this.tempStats = new PersistentCounters(StringDecoder._se_v1("").intern(), userId);
        this.processName = SessionIdUtil.getDefaultId();
        this.deviceId = SessionIdUtil.getSessionId(ContextHolder.getContext());
    }

    public PersistentCounters getTempStats() {
        return tempStats;
    }

    /**
     * The key is the suffix, then a fixed decoded part, then userId, so the same suffix yields a
     * distinct key per user.
     */
    public final String buildKey(String suffix) {
        return suffix + StringDecoder._se_v1("").intern() + userId;
    }

    /**
     * Primary and secondary counters receive the same three numbers, while the temporary counters
     * are reset to zero. The single value string is copied into all three value fields. Nothing is
     * persisted until saveToEditor runs.
     */
    public void update(long first, long second, long third, String value, String extra) {
        primaryStats.setValues(first, second, third);
        secondaryStats.setValues(first, second, third);
        tempStats.setValues(0L, 0L, 0L);
        firstValue = value;
        secondValue = value;
        thirdValue = value;
        extraJson = extra;
    }

    public void saveToEditor(SharedPreferences.Editor editor) {
        primaryStats.save(editor);
        secondaryStats.save(editor);
        tempStats.save(editor);

        editor.putString(buildKey(StringDecoder._se_v1("").intern()), firstValue);
        editor.putString(buildKey(StringDecoder._se_v1("").intern()), secondValue);
        editor.putString(buildKey(StringDecoder._se_v1("").intern()), thirdValue);
        // processName and deviceId are stored under their own per-user keys, and loadFromPrefs
        // reads them back from those keys.
        editor.putString(getExtraKey(), extraJson);
        editor.putString(getProcessNameKey(), processName);
        editor.putString(getDeviceIdKey(), deviceId);
        // commit writes synchronously and blocks the caller until the write finishes.
        editor.commit();
    }

    /**
     * Each flag selects which value field is updated and staged. The extra JSON is staged only
     * when it differs from the current text. Nothing is committed here, so the caller must commit
     * or apply the editor.
     */
    public void saveSelected(SharedPreferences.Editor editor, String value, String extra, boolean saveFirst, boolean saveSecond, boolean saveThird) {
        if (saveFirst) {
            firstValue = value;
            editor.putString(buildKey(StringDecoder._se_v1("").intern()), value);
        }
        if (saveSecond) {
            secondValue = value;
            editor.putString(buildKey(StringDecoder._se_v1("").intern()), value);
        }
        if (saveThird) {
            thirdValue = value;
            editor.putString(buildKey(StringDecoder._se_v1("").intern()), value);
        }

        if (!TextUtils.equals(extraJson, extra)) {
            extraJson = extra;
            editor.putString(getExtraKey(), extra);
        }
    }

    public void loadFromPrefs(SharedPreferences prefs) {
        primaryStats.load(prefs);
        secondaryStats.load(prefs);
        tempStats.load(prefs);

        // Missing keys load as empty strings and replace the held values. A fresh preferences file
        // therefore also clears the processName and deviceId the constructor set.
        firstValue = prefs.getString(buildKey(StringDecoder._se_v1("").intern()), "");
        secondValue = prefs.getString(buildKey(StringDecoder._se_v1("").intern()), "");
        thirdValue = prefs.getString(buildKey(StringDecoder._se_v1("").intern()), "");
        extraJson = prefs.getString(getExtraKey(), "");
        deviceId = prefs.getString(getDeviceIdKey(), "");
        processName = prefs.getString(getProcessNameKey(), "");
    }

    public void toJson(JSONObject jsonObject) throws JSONException {
        primaryStats.writeJson(jsonObject);
        secondaryStats.writeJson(jsonObject);
        tempStats.writeJson(jsonObject);

        // Empty value fields are left out of the JSON instead of being written as empty strings.
        if (!TextUtils.isEmpty(firstValue)) {
            jsonObject.put(StringDecoder._se_v1("").intern(), firstValue);
        }
        if (!TextUtils.isEmpty(secondValue)) {
            jsonObject.put(StringDecoder._se_v1("").intern(), secondValue);
        }
        if (!TextUtils.isEmpty(thirdValue)) {
            jsonObject.put(StringDecoder._se_v1("").intern(), thirdValue);
        }

        // The text is parsed so it is embedded as a nested object. Invalid JSON is logged and only
        // this entry is skipped; everything written before it stays.
        if (!TextUtils.isEmpty(extraJson)) {
            try {
                JSONObject extraObj = new JSONObject(extraJson);
                jsonObject.put(StringDecoder._se_v1("").intern(), extraObj);
            } catch (Throwable t) {
                log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
            }
        }
    }

    public PersistentCounters getSecondaryStats() {
        return secondaryStats;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The device id, process name and extra keys each start with their own decoded part followed
     * by userId.
     */
    public final String getDeviceIdKey() {
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(userId).toString();
    }

    public PersistentCounters getPrimaryStats() {
        return primaryStats;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StatsHolder)) {
            return false;
        }

        StatsHolder that = (StatsHolder) other;
        // Counters are compared through PersistentCounters.equals, and strings through
        // TextUtils.equals, which treats two nulls as equal.
        if (!primaryStats.equals(that.primaryStats)) {
            return false;
        }
        if (!secondaryStats.equals(that.secondaryStats)) {
            return false;
        }
        if (!tempStats.equals(that.tempStats)) {
            return false;
        }
        if (!TextUtils.equals(firstValue, that.firstValue)) {
            return false;
        }
        if (!TextUtils.equals(secondValue, that.secondValue)) {
            return false;
        }
        if (!TextUtils.equals(thirdValue, that.thirdValue)) {
            return false;
        }
        return TextUtils.equals(extraJson, that.extraJson);
    }

    public String getProcessName() {
        return processName;
    }

    public final String getProcessNameKey() {
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(userId).toString();
    }

    public final String getExtraKey() {
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(userId).toString();
    }

    /**
     * True only when isAllPositive on the primary counters says so; the secondary and temporary
     * counters play no part.
     */
    public boolean isPrimaryAvailable() {
        return primaryStats.isAllPositive();
    }
}
