package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A monitor's entry in ProfileRegistry: its group, its name and its number (-1 for none). CrashRetryManager
 * keeps the started ones and matches their name against the event keys registered as tags.
 */
public class ConfigItem {
    public final String group;
    public final String name;
    public final int id;

    public ConfigItem(String group, String name, int id) {
        this.group = group;
        this.name = name;
        this.id = id;
    }

    public String getTag() {
        return name;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("group", group);
            json.put("name", name);
            json.put("id", id);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
