package com.tencent.tpns.baseapi.base.device;

import android.content.Context;

import com.tencent.tpns.baseapi.base.PushPreferences;
import com.tencent.tpns.baseapi.core.guid.GuidManager;

/** The GUID (registration) state: {@link GuidManager} under the name its callers use, with the register host's last IP. */
public class GuidInfoManager extends GuidManager {
    private static final String KEY_GUID_SERVER_IP = "guid.server_ip";

    public static void updateTokenCache(String token) {
        setCachedGuid(token);
    }

    public static void clearGuidInfo(Context context) {
        resetGuidState(context);
    }

    public static void setLastResolvedGuidServerIP(Context context, String ip) {
        PushPreferences.putString(context, KEY_GUID_SERVER_IP, ip);
    }

    public static String getLastResolvedGuidServerIP(Context context) {
        return PushPreferences.getString(context, KEY_GUID_SERVER_IP, null);
    }
}
