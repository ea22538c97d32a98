package com.tencent.tpns.baseapi.base.util;

import android.content.ContentValues;
import android.content.Context;

import com.tencent.tpns.baseapi.base.PushPreferences;

import org.json.JSONObject;

/**
 * The cloud config the push server sends with a registration: its version, a register (guid) host of its own
 * and switches. Without a cloud host, the configured push server (the setting) is the register host.
 */
public class CloudManager {
    private static final String KEY_SERVER = "cloud.server";
    private static final String KEY_GUID = "cloud.guid";
    private static final String KEY_VERSION = "cloud.version";
    private static final String KEY_STAT = "cloud.stat";
    private static final String KEY_CUSTOM = "cloud.custom";
    private static final String KEY_LOG = "cloud.log";
    private static final String KEY_NO_LAUNCH_EVENT = "cloud.disableRepLanuEv";
    public static final String KEY_BLOCK = "cloud.block";
    private static volatile CloudManager instance;
    private final Context context;

    private CloudManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CloudManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudManager.class) {
                if (instance == null) instance = new CloudManager(context);
            }
        }
        return instance;
    }

    /** The configured push server's base URL (a setting); "" when none. */
    public String getServer() {
        return PushPreferences.getString(context, KEY_SERVER, "");
    }

    public void setGuid(String serverUrl) {
        PushPreferences.putString(context, KEY_SERVER, serverUrl == null ? "" : serverUrl);
    }

    /** The register URL: the cloud-sent host if any, else the configured server's register path. */
    public String getGuid() {
        String cloud = PushPreferences.getString(context, KEY_GUID, "");
        if (!Util.isNullOrEmptyString(cloud)) return cloud;
        String server = getServer();
        return Util.isNullOrEmptyString(server) ? "" : server + "push/register";
    }

    /** Forgets the cloud-sent register host (after a failed registration). */
    public void clearGuid() {
        PushPreferences.putString(context, KEY_GUID, "");
    }

    /** The cloud-sent statistics host ("" when none). */
    public String getStat() {
        return PushPreferences.getString(context, KEY_STAT, "");
    }

    /** The cloud-sent custom host ("" when none). */
    public String getCustom() {
        return PushPreferences.getString(context, KEY_CUSTOM, "");
    }

    /** The cloud-sent log upload host ("" when none). */
    public String getLog() {
        return PushPreferences.getString(context, KEY_LOG, "");
    }

    public long getCloudVersion() {
        return PushPreferences.getLong(context, KEY_VERSION, 0L);
    }

    public boolean disableRepLanuEv() {
        return PushPreferences.getBoolean(context, KEY_NO_LAUNCH_EVENT, false);
    }

    /** Reads the cloud config of a register answer (JSON: version, guid host, switches) and keeps it. */
    public void parseCloudConfig(String json, long timestamp) {
        if (Util.isNullOrEmptyString(json)) return;
        try {
            JSONObject o = new JSONObject(json);
            ContentValues values = new ContentValues();
            values.put(KEY_VERSION, o.optLong("version", getCloudVersion()));
            values.put(KEY_GUID, o.optString("guid", ""));
            values.put(KEY_STAT, o.optString("stat", ""));
            values.put(KEY_CUSTOM, o.optString("custom", ""));
            values.put(KEY_LOG, o.optString("log", ""));
            values.put(KEY_NO_LAUNCH_EVENT, o.optInt("disableRepLanuEv", 0) == 1);
            values.put(KEY_BLOCK, o.optInt("block", 0));
            PushPreferences.putContentValues(context, values);
        } catch (Throwable e) {
            Logger.w("CloudManager", "bad cloud config at " + timestamp, e);
        }
    }

    /** The cloud config set back to none; the values are handed to the caller to write with its own. */
    public ContentValues reset() {
        ContentValues values = new ContentValues();
        values.put(KEY_VERSION, 0L);
        values.put(KEY_GUID, "");
        values.put(KEY_STAT, "");
        values.put(KEY_CUSTOM, "");
        values.put(KEY_LOG, "");
        values.put(KEY_NO_LAUNCH_EVENT, false);
        values.put(KEY_BLOCK, 0);
        return values;
    }
}
