/*
 * Contract for writing fields into a caller-supplied JSONObject, which may throw JSONException.
 */
package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonPopulator {
    public void populate(JSONObject json) throws JSONException;
}
