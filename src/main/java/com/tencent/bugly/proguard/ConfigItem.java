package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

/** A monitor feature as crash reports list it (ProfileRegistry, CrashRetryManager): its group tag, name and id. */
public class ConfigItem {
    public final String tag;
    public final String name;
    public final int id;

    public ConfigItem(String tag, String name, int id) {
        this.tag = tag;
        this.name = name;
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("tag", tag);
            json.put("name", name);
            json.put("id", id);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
