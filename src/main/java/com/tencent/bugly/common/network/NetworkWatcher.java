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

    public boolean isNetAvailable() {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
