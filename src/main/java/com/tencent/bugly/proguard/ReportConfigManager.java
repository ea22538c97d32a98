/*
 * Decides whether a module and category may report, using a status code, an expiry time in seconds
 * and a config version held in a lazily created shared instance. Incoming JSON passes through
 * handleConfig into updateConfig, which loads persisted values first, overwrites and saves them
 * only when any of the three changed, and may then ask the config center to sync. shouldReport
 * returns true at once when AppVersionHelper.isEnabled() says so; otherwise it defers to
 * isAllowed, which loads preferences on first use, rejects expired configs and then applies the
 * status rules in matchesList. Exceptions in both static entry points are caught and logged rather
 * than thrown.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.ArrayList;

import com.tencent.rmonitor.base.config.ConfigCenter;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class ReportConfigManager {

    public static final String KEY_STATUS = "";
    public static final String KEY_VALID_UNTIL = "";
    public static final String KEY_VERSION = "";
    public static final String KEY_SAVED_VERSION = "";

    /**
     * Status values read by matchesList; 0 is also the default when nothing is stored, and
     * matchesList denies it.
     */
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_PRIMARY_LIST = 100030;
    public static final int STATUS_PRIMARY_LIST_ALT = 100040;
    public static final int STATUS_LIST_ONLY = 100020;
    public static final int STATUS_ALL_ENABLED = 100011;

    /**
     * Minimum gap between needsSync checks of the stored version, measured on the elapsed-realtime
     * clock so wall-clock changes do not shift it.
     */
    public static final long MIN_REFRESH_INTERVAL_MS = 60_000L;

    /**
     * Created on the first call to getInstance and reused by every later call.
     */
    public static ReportConfigManager instance;

    public int status = STATUS_UNKNOWN;
    /**
     * Expiry as seconds since the epoch; 0 means no expiry is enforced.
     */
    public long validUntil = 0;
    public long version = 0;
    /**
     * Set only once loadFromPrefs has read stored preferences; it stays false when preferences are
     * unavailable, so the next caller tries loading again.
     */
    public boolean loaded = false;
    /**
     * elapsedRealtime value of the last needsSync check that got past the throttle; 0 means no
     * check has happened yet.
     */
    public long lastSyncTime = 0;
    /**
     * Last version read by loadSavedVersion, which is the only place that assigns it.
     */
    public long savedVersion = 0;

    public final ArrayList<String> primaryList;
    public final ArrayList<String> extendedList;

    /**
     * extendedList holds both primaryList entries plus one more, so every module excluded under
     * the primary-list statuses is also excluded under STATUS_LIST_ONLY.
     */
    public ReportConfigManager() {
        primaryList = new ArrayList<>(3);
        primaryList.add(StringDecryptor._se_v1("").intern());
        primaryList.add(StringDecryptor._se_v1("").intern());

        extendedList = new ArrayList<>(4);
        extendedList.addAll(primaryList);
        extendedList.add(StringDecryptor._se_v1("").intern());
    }

    /**
     * Ignores the call, with a verbose log, when module or category is empty or config is null.
     * Only a config containing at least one of three specific keys reaches updateConfig, and any
     * failure there is logged with module and category instead of propagating.
     */
    public static void handleConfig(final String module, final String category, final JSONObject config) {
        String k4 = StringDecryptor._se_v1("").intern();
        String k3 = StringDecryptor._se_v1("").intern();
        String k2 = StringDecryptor._se_v1("").intern();
        String k1 = StringDecryptor._se_v1("").intern();
        if (TextUtils.isEmpty(module) ||
                TextUtils.isEmpty(category) ||
                config == null) {
            if (log.Logger2.verboseEnabled) {
                log.Logger2.INSTANCE.v(k1, k2 + module + k3 + category + k4 + config);
            }
            return;
        }
        if (config.has(StringDecryptor._se_v1("").intern()) ||
                config.has(StringDecryptor._se_v1("").intern()) ||
                config.has(StringDecryptor._se_v1("").intern())) {
            try {
                getInstance().updateConfig(config);
            } catch (Throwable e) {
                String msg = MessageFormatter.formatWithThrowable(
                        new StringBuilder(k2).append(module).append(k3).append(category).append(k4).toString(), e);
                log.Logger2.INSTANCE.e(k1, msg);
            }
            return;
        }
        if (log.Logger2.verboseEnabled) {
            log.Logger2.INSTANCE.v(k1, k2 + module + k3 + category + k4 + config);
        }
    }

    public static ReportConfigManager getInstance() {
        if (instance == null) {
            instance = new ReportConfigManager();
        }
        return instance;
    }

    /**
     * Returns true without consulting any config when AppVersionHelper.isEnabled() is true,
     * logging a warning; otherwise the result of isAllowed decides.
     */
    public static boolean shouldReport(final String module, final String category) {
        String k4 = StringDecryptor._se_v1("").intern();
        String k3 = StringDecryptor._se_v1("").intern();
        String k2 = StringDecryptor._se_v1("").intern();
        String k1 = StringDecryptor._se_v1("").intern();
        if (AppVersionHelper.isEnabled()) {
            log.Logger2.INSTANCE.w(k1, String.format(StringDecryptor._se_v1("").intern(), module, category));
            return true;
        }
        // Stays false if isAllowed throws, so a failure denies reporting.
        boolean allowed = false;
        try {
            allowed = getInstance().isAllowed(module, category);
            if (allowed) {
                log.Logger2.INSTANCE.i(k1, k2 + module + k3 + category + k4 + allowed);
            } else if (log.Logger2.verboseEnabled) {
                log.Logger2.INSTANCE.v(k1, k2 + module + k3 + category + k4 + allowed);
            }
        } catch (Throwable e) {
            String msg = MessageFormatter.formatWithThrowable(new StringBuilder(k2).append(module).append(k3).append(category)
                            .append(StringDecryptor._se_v1("").intern()).toString(), e);
            log.Logger2.INSTANCE.e(k1, msg);
        }
        return allowed;
    }

    /**
     * One fixed module and category pair is denied before any state is loaded or checked.
     */
    public boolean isAllowed(final String module, final String category) {
        if (StringDecryptor._se_v1("").intern().equals(category) &&
                StringDecryptor._se_v1("").intern().equals(module)) {
            return false;
        }
        if (!loaded) {
            loadFromPrefs();
        }
        // validUntil is stored in seconds
        long now = System.currentTimeMillis() / 1000;
        // Example: validUntil 1000 and now 1001 seconds denies; validUntil 0 skips the expiry
        // check entirely.
        if (validUntil != 0 && now > validUntil) {
            return false;
        }
        return matchesList(module, category);
    }

    /**
     * The lists act as exclusions: under the two primary-list statuses a module in primaryList is
     * denied, under STATUS_LIST_ONLY a module in extendedList is denied, STATUS_ALL_ENABLED allows
     * every module, and any other status, including 0, denies. The category argument plays no part
     * in the result.
     */
    public final boolean matchesList(final String module, final @SuppressWarnings("unused") String category) {
        switch (status) {
            case STATUS_ALL_ENABLED:
                return true;
            case STATUS_PRIMARY_LIST:
            case STATUS_PRIMARY_LIST_ALT:
                return !primaryList.contains(module);
            case STATUS_LIST_ONLY:
                return !extendedList.contains(module);
            default:
                return false;
        }
    }

    /**
     * Loading first makes the comparison below run against persisted values rather than the zero
     * defaults, so an unchanged config does not rewrite preferences. optInt and optLong return 0
     * for absent keys, so a missing field resets that value to 0.
     */
    public void updateConfig(@NotNull JSONObject json) {
        if (!loaded) {
            loadFromPrefs();
        }
        int newStatus = json.optInt(StringDecryptor._se_v1("").intern());
        long newValidUntil = json.optLong(StringDecryptor._se_v1("").intern());
        long newVersion = json.optLong(StringDecryptor._se_v1("").intern());

        String tag = StringDecryptor._se_v1("").intern();
        if (status != newStatus || validUntil != newValidUntil || version != newVersion) {
            log.Logger2.INSTANCE.d(tag, StringDecryptor._se_v1("").intern() + json);
            status = newStatus;
            validUntil = newValidUntil;
            version = newVersion;
            saveToPrefs();
        }
        // Checked on every update, even when nothing changed, since needsSync compares version
        // with the stored version and throttles itself.
        if (needsSync()) {
            ConfigCenter.getInstance().syncConfig();
        }
        if (newStatus != 0) {
            log.Logger2.INSTANCE.d(tag,
                    StringDecryptor._se_v1("").intern() + validUntil + StringDecryptor._se_v1("").intern());
        }
    }

    /**
     * Leaves the fields and loaded untouched when preferences are unavailable; missing keys fall
     * back to STATUS_UNKNOWN and 0.
     */
    public final void loadFromPrefs() {
        SharedPreferences sp = PrefsHelper.getPreferences();
        if (sp == null) return;
        status = sp.getInt(StringDecryptor._se_v1("").intern(), STATUS_UNKNOWN);
        validUntil = sp.getLong(StringDecryptor._se_v1("").intern(), 0);
        version = sp.getLong(StringDecryptor._se_v1("").intern(), 0);
        loaded = true;
        log.Logger2.INSTANCE.d(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern()
                        + status + StringDecryptor._se_v1("").intern()
                        + validUntil + StringDecryptor._se_v1("").intern()
                        + version);
    }

    /**
     * Nothing is saved when no editor is available; apply() commits the edits asynchronously.
     */
    public final void saveToPrefs() {
        SharedPreferences.Editor editor = PrefsHelper.createEditor();
        if (editor == null) return;
        editor.putInt(StringDecryptor._se_v1("").intern(), status);
        editor.putLong(StringDecryptor._se_v1("").intern(), validUntil);
        editor.putLong(StringDecryptor._se_v1("").intern(), version);
        editor.apply();
        log.Logger2.INSTANCE.d(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern()
                        + status + StringDecryptor._se_v1("").intern()
                        + validUntil + StringDecryptor._se_v1("").intern()
                        + version);
    }

    /**
     * Returns the previous savedVersion unchanged when preferences are unavailable.
     */
    public final long loadSavedVersion() {
        SharedPreferences sp = PrefsHelper.getPreferences();
        if (sp != null) {
            savedVersion = sp.getLong(StringDecryptor._se_v1("").intern(), 0);
            log.Logger2.INSTANCE.d(
                    StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern() + savedVersion
            );
        }
        return savedVersion;
    }

    /**
     * Returns true only when version is non-zero, differs from the cached savedVersion, at least a
     * minute has passed since the last check, and version is greater than the freshly loaded
     * stored value.
     */
    public final boolean needsSync() {
        if (version == 0) return false;
        if (version == savedVersion) return false;

        // throttle checks against the stored version
        long now = SystemClock.elapsedRealtime();
        // abs also covers a lastSyncTime later than now. Example: last check at 100000 ms and now
        // 130000 ms gives 30000, below 60000, so no check runs.
        if (lastSyncTime != 0 && Math.abs(now - lastSyncTime) < MIN_REFRESH_INTERVAL_MS) {
            return false;
        }
        // Recorded before loading, so a check that finds no newer version still starts a new
        // throttle window.
        lastSyncTime = now;

        long stored = loadSavedVersion();
        // Only a current version strictly newer than the stored one triggers a sync; an equal or
        // newer stored value does not.
        if (version > stored) {
            return true;
        }
        return false;
    }
}
