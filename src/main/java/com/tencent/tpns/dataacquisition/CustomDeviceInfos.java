/*
 * Reads telephony and Wi-Fi facts from system services. Each getter catches its own errors and
 * answers null, and the Wi-Fi getters first require the Wi-Fi state permission. The device id
 * comes from XGPushManager.
 */
package com.tencent.tpns.dataacquisition;

import android.Manifest;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.tpns.baseapi.base.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** Device facts that need a permission or an id of the SDK's own; each is null when it cannot be read. */
public class CustomDeviceInfos {

    /** This install's device id (the one the push server registers). */
    public static String getFacilityIdentity(Context context) {
        return XGPushManager.getDeviceId(context);
    }

    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Null when the telephony service is absent.
            return tm == null ? null : tm.getSimOperator();
        } catch (Throwable e) {
            return null;
        }
    }

    private static WifiInfo wifiInfo(Context context) {
        // Without ACCESS_WIFI_STATE no service call is made, and both Wi-Fi getters answer null.
        if (!Util.checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) return null;
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getWiFiBBSID(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? null : info.getBSSID();
    }

    public static String getWiFiSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? null : info.getSSID();
    }

    /** The strongest n networks of the last Wi-Fi scan (bssid, ssid, level). */
    public static JSONArray getWifiTopN(Context context, int n) {
        if (!Util.checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) return null;
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> results = wm == null ? null : wm.getScanResults();
            // Null when the Wi-Fi manager or its scan list is missing.
            if (results == null) return null;
            // Sorts the scan list in place, strongest signal first: -40 dBm comes before -70 dBm
            // because b.level - a.level is then negative.
            results.sort((a, b) -> b.level - a.level);
            JSONArray out = new JSONArray();
            // Stops at whichever is smaller, n or the result count; an n of 0 or less gives an
            // empty array.
            for (int i = 0; i < results.size() && i < n; i++) {
                ScanResult r = results.get(i);
                JSONObject o = new JSONObject();
                o.put("bssid", r.BSSID);
                o.put("ssid", r.SSID);
                o.put("level", r.level);
                out.put(o);
            }
            return out;
        } catch (Throwable e) {
            // Any failure, including a JSON error, turns the whole answer into null.
            return null;
        }
    }
}
