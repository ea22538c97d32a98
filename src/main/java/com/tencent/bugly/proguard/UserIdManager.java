/*
 * Resolves an identifier for the user and persists it to two SharedPreferences. resolveId tries,
 * in order, the caller's value, the in-memory userId, globalPrefs through readIdFromPrefs, prefs
 * through readPrefsValue and finally a new UUID. A generated UUID is not stored until saveId is
 * called, and saveId records a new value in memory and in both preferences.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.UUID;

public class UserIdManager {

    /**
     * Set only by saveId, and null until then.
     */
    public String userId = null;


    public String generateUuid() {
        String uuid = UUID.randomUUID()
                .toString();
        if (!TextUtils.isEmpty(uuid)) {
            // Removes every match of the decoded pattern from the UUID text; replaceAll treats it
            // as a regular expression.
            uuid = uuid.replaceAll(StringDecoder._se_v1("")
                    .intern(), "");
        }
        return uuid;
    }

    public String readPrefsValue(SharedPreferences sp) {
        if (sp != null) {
            return sp.getString(StringDecoder._se_v1("")
                    .intern(), "");
        }
        return null;
    }

    /**
     * Reads a first key and, if it is empty, falls back to a second key. It returns the stored
     * default when both are absent and null only when sp is null.
     */
    public String readIdFromPrefs(SharedPreferences sp) {
        if (sp != null) {
            String uid = sp.getString(StringDecoder._se_v1("")
                    .intern(), "");
            if (!TextUtils.isEmpty(uid)) {
                return uid;
            } else {
                uid = sp.getString(StringDecoder._se_v1("")
                        .intern(), "");
                return uid;
            }
        }
        return null;
    }

    public String resolveId(String expectId, SharedPreferences prefs, SharedPreferences globalPrefs) {
        if (!TextUtils.isEmpty(expectId)) {
            return expectId;
        }

        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }

        String uid = readIdFromPrefs(globalPrefs);
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }

        uid = readPrefsValue(prefs);
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }

        // 都没有时生成新的uuid
        return generateUuid();
    }

    public void saveId(String id, SharedPreferences sp, SharedPreferences globalSp) {
        // Empty ids and ids equal to the current userId are skipped, so repeated saves do not
        // write again.
        if (TextUtils.isEmpty(id) || TextUtils.equals(this.userId, id)) {
            return;
        }

        userId = id;

        if (sp != null) {
            // apply writes in the background, but userId is already set, so resolveId sees the new
            // value at once.
            sp.edit()
                    .putString(StringDecoder._se_v1("")
                                    .intern(), userId)
                    .apply();
        }

        if (globalSp != null) {
            globalSp.edit()
                    .putString(StringDecoder._se_v1("").intern(), userId)
                    .apply();
        }
    }

}
