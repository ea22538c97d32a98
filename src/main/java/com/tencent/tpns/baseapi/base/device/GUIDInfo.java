/*
 * Holds one registration result as public fields and copies it to and from a private preference
 * file of its own. Only the token's presence on load decides whether a record exists. errCode,
 * result and mqttServerIP are never saved. A record loaded with a token therefore has errCode 0
 * and null result and mqttServerIP until the caller sets them.
 */
package com.tencent.tpns.baseapi.base.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What a registration gave: the token (guid), the long-connection server, its ports and credentials, the
 * refresh/expiry times, or an error code. Kept in its own preference file between runs.
 */
public class GUIDInfo {
    private static final String FILE = "tpns_guid_info";
    public int errCode;
    public String result;
    public String token;
    public long guid;
    public String tokenList;
    public String mqttServer;
    public String mqttServerIP;
    public String mqttPortList;
    public String userName;
    public String passWord;
    public long refreshTime;
    public long expiredSeconds;
    public long guidLastAccessid;
    public int encrypt;
    public int refuseRate;

    /**
     * Any nonzero code counts as an error, including the -1 that getGuidInfoFromShar sets when no
     * token is saved.
     */
    public boolean isError() {
        return errCode != 0;
    }

    public void saveGuidToSha(Context context) {
        // Key names must match the reads in getGuidInfoFromShar, where accessId carries
        // guidLastAccessid. A null token passed to putString removes the key, so the next load
        // reports no record.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString("token", token).putLong("guid", guid).putString("tokenList", tokenList)
                .putString("mqttServer", mqttServer).putString("mqttPortList", mqttPortList)
                .putString("userName", userName).putString("passWord", passWord)
                .putLong("refreshTime", refreshTime).putLong("expiredSeconds", expiredSeconds)
                .putLong("accessId", guidLastAccessid).putInt("encrypt", encrypt).putInt("refuseRate", refuseRate)
                .apply();
    }

    /** The saved registration; errCode -1 when there is none. */
    public static GUIDInfo getGuidInfoFromShar(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        GUIDInfo info = new GUIDInfo();
        info.token = sp.getString("token", null);
        // Without a token none of the other keys are read, even if they are present.
        if (info.token == null) {
            info.errCode = -1;
            return info;
        }
        // Missing keys fall back to 0 or null, so a file holding only a token still loads.
        info.guid = sp.getLong("guid", 0);
        info.tokenList = sp.getString("tokenList", null);
        info.mqttServer = sp.getString("mqttServer", null);
        info.mqttPortList = sp.getString("mqttPortList", null);
        info.userName = sp.getString("userName", null);
        info.passWord = sp.getString("passWord", null);
        info.refreshTime = sp.getLong("refreshTime", 0);
        info.expiredSeconds = sp.getLong("expiredSeconds", 0);
        info.guidLastAccessid = sp.getLong("accessId", 0);
        info.encrypt = sp.getInt("encrypt", 0);
        info.refuseRate = sp.getInt("refuseRate", 0);
        return info;
    }

    @Override
    public String toString() {
        // userName and passWord are left out of this text.
        return "GUIDInfo{errCode=" + errCode + ", token=" + token + ", mqttServer=" + mqttServer
                + ", mqttServerIP=" + mqttServerIP + ", ports=" + mqttPortList + "}";
    }
}
