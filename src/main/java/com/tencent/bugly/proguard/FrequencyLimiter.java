/*
 * Gates repeated calls per tag with an in-memory list of tags in flight plus counters and flags in
 * the crash SDK's SharedPreferences, all keyed with the SDK version so a new version starts from
 * fresh keys. shouldReport lists the tag, bumps its stored count and schedules a delayed reset on
 * the monitor thread. Once the count passes MAX_RETRY_COUNT, a sticky limited flag makes it return
 * true. markAllSent sets a per-tag flag that the next shouldReport uses to clear that limited
 * state.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FrequencyLimiter {

    /**
     * In this class a tag is removed only by the delayed reset in shouldReport. The other paths
     * after the add leave it listed, so later calls with that tag return false at the contains
     * check.
     */
    public static final LinkedList<String> recentKeys = new LinkedList<>();
    public static final int MAX_RETRY_COUNT = 3;
    public static final String TAG_MAIN = "";
    public static final String TAG_ALT = "";
    public static final String TAG_FLAG = "";
    public static final String TAG_MISC = "";
    public static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean shouldReport(final String tag, long delayMillis) {
        if (!enabled)
            return false;

        final LinkedList<String> keys = recentKeys;
        boolean contains = keys.contains(tag);
        String logTag = StringDecoder._se_v1("").intern();
        if (contains) {
            log.Logger2.INSTANCE.debug(logTag, StringConcatUtil3.concat3(StringDecoder._se_v1("").intern(), tag, StringDecoder._se_v1("").intern()));
            return false;
        }
        keys.add(tag);
        SharedPreferences sp = app.report.CrashSdk.sharedPreferences;
        // Without preferences nothing is stored or counted and the call returns true.
        if (sp == null)
            return true;

        final SharedPreferences.Editor editor = sp.edit();
        String flagKey = buildFlagKey(tag);
        String versionedTag = tagWithVersion(tag);
        final String countKey = buildCountKey(tag);

        // A flag set by markAllSent clears the limited flag and count for this tag. The flag
        // itself is not cleared here, so later calls that reach this point take this branch again.
        if (sp.getBoolean(flagKey, false)) {
            log.Logger2.INSTANCE.debug(logTag, StringConcatUtil3.concat3(StringDecoder._se_v1("").intern(), tag, StringDecoder._se_v1("").intern()));
            editor.putBoolean(versionedTag, false);
            editor.putInt(countKey, 0);
            editor.commit();
            return false;
        }

        boolean limited = sp.getBoolean(versionedTag, false);
        String messagePrefix = StringDecoder._se_v1("").intern();
        if (limited) {
            log.Logger2.INSTANCE.debug(logTag, StringConcatUtil3.concat3(messagePrefix, tag, StringDecoder._se_v1("").intern()));
            return true;
        }

        int retries = sp.getInt(countKey, 0);
        // Stored counts 0 to 3 are incremented and return false. A stored count of 4 sets the
        // sticky limited flag and returns true, as does every later call that reaches the check
        // above.
        if (retries > MAX_RETRY_COUNT) {
            editor.putBoolean(versionedTag, true);
            editor.commit();
            log.Logger2.INSTANCE.debug(logTag, StringConcatUtil3.concat3(messagePrefix, tag, StringDecoder._se_v1("").intern()));
            return true;
        }

        editor.putInt(countKey, retries + 1);
        editor.commit();

        // After delayMillis the count is zeroed and the tag leaves recentKeys, letting the next
        // call for it pass the contains check.
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public void run() {
                String key = buildCountKey(tag);
                editor.putInt(key, 0);
                editor.commit();
                keys.remove(tag);
            }
        }, delayMillis);
        return false;
    }

    public static LinkedList getRecentKeys() {
        return recentKeys;
    }

    /**
     * tags must not be null, and an empty list stores nothing.
     */
    public static void markAllSent(List<String> tags) {
        SharedPreferences sp = app.report.CrashSdk.sharedPreferences;
        if (sp == null)
            return;
        SharedPreferences.Editor editor = sp.edit();
        for (String tag : tags) {
            editor.putBoolean(buildFlagKey(tag), true);
        }
        editor.commit();
    }

    @NotNull
    public static String buildCountKey(String tag) {
        return new StringBuilder(StringDecoder._se_v1("").intern())
            .append(app.report.CrashSdk.userMeta.sdkVersion)
            .append(StringDecoder._se_v1("").intern())
            .append(tag)
            .toString();
    }

    @NotNull
    public static String buildFlagKey(String tag) {
        return new StringBuilder(StringDecoder._se_v1("").intern())
            .append(app.report.CrashSdk.userMeta.sdkVersion)
            .append(StringDecoder._se_v1("").intern())
            .append(tag)
            .toString();
    }

    @NotNull
    public static String tagWithVersion(String tag) {
        return new StringBuilder(StringDecoder._se_v1("").intern())
            .append(app.report.CrashSdk.userMeta.sdkVersion)
            .append(StringDecoder._se_v1("").intern())
            .append(tag)
            .toString();
    }
}
