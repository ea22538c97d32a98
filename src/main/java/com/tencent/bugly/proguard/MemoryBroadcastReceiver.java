/*
 * Receives broadcasts and turns them into start or stop calls on the NatMemMonitor singleton. The
 * intent action is compared with two decoded action strings, and the first match wins. Nothing
 * happens unless ToastNotifier.getEnabled() is true.
 */
package com.tencent.bugly.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.natmem.NatMemMonitor;

public class MemoryBroadcastReceiver extends BroadcastReceiver {
    public static final String actionStart = "";
    public static final String actionStop = "";
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action matches neither branch because equals(null) returns false, so such intents
        // are ignored.
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action) && ToastNotifier.getEnabled()) {
            NatMemMonitor.getInstance().onStartAction(StringDecoder._se_v1("").intern());
        } else if (StringDecoder._se_v1("").intern().equals(action) && ToastNotifier.getEnabled()) {
            NatMemMonitor.getInstance().onStopAction(StringDecoder._se_v1("").intern());
        }
    }
}
