/*
 * Stores user key-value strings in a thread-safe map with two limits fixed at construction: keys
 * must fit the length limit a, and at most b distinct keys are kept. Values pass through j2_2.a
 * before storage, and b() exports the non-empty ones as JSON.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class bi implements tc.a_2 {

    public final ConcurrentHashMap<String, String> c;
    public final int b;
    public final int a;

    public bi(int maxKeyLength, int maxEntries) {
        this.a = maxKeyLength;
        this.b = maxEntries;
        this.c = new ConcurrentHashMap<>(10);
    }

    /**
     * Merging copies every entry of other as is, skipping the key check and the entry limit, so
     * the result can hold more than b keys.
     */
    public void a(bi other) {
        if (other != null) {
            if (other == this) {
                return;
            }
            c.putAll(other.c);
        }
    }

    public boolean a() {
        return c.isEmpty();
    }

    // Keys must be non-empty and no longer than the length limit
    public final boolean a(String key) {
        // Returns true for a key that must be rejected; with a limit of 5, "abcdef" has length 6
        // and is rejected.
        return key == null || key.isEmpty() || key.length() > a;
    }

    public String b(String key) {
        String s = null;
        if (!a(key) && c.containsKey(key)) {
            s = c.remove(key);
        }
        return s;
    }

    /**
     * Gives null, not an empty object, when the map is empty.
     */
    public JSONObject b() throws JSONException {
        if (!c.isEmpty()) {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : c.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    json.put(key, value);
                }
            }
            return json;
        }
        return null;
    }

    public String getUserData(String key) {
        if (a(key) || !c.containsKey(key)) {
            return null;
        }
        return c.get(key);
    }

    /**
     * The entry limit applies only to new keys: with b = 2 and keys x and y stored, putting z
     * fails but replacing x succeeds.
     */
    public boolean putUserData(String key, String value) {
        if (a(key)) {
            return false;
        }
        if (!c.containsKey(key)) {
            if (c.size() >= b) {
                return false;
            }
        }
        c.put(key, j2_2.a(value));
        return true;
    }
}
