package com.tencent.bugly.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.bugly.proguard.ContextHolder;

/** Whether the device is online, as the uploads need to know. */
public class NetworkWatcher {
    public static final NetworkWatcher INSTANCE = new NetworkWatcher();
    private Context context;

    public void init() {
        context = ContextHolder.getContext();
    }

    public void unInit() {
        context = null;
    }

    public boolean isNetAvailable() {
        if (context == null) return false;
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** Asked now, not from a cached state: whether any network is connected. */
    public static boolean isNetworkConnectedRealtime() {
        NetworkInfo info = activeNetwork(ContextHolder.getContext());
        return info != null && info.isConnected();
    }

    /** Asked now: whether the connected network is Wi-Fi. */
    public static boolean isWiFiConnectedRealtime() {
        NetworkInfo info = activeNetwork(ContextHolder.getContext());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
