/*
 * Starts the keepalive foreground service and syncs the device record when either of two expected
 * broadcast actions arrives, but only while AppConfig2 reports the feature enabled. Other actions,
 * a null context or a null intent are ignored. Any exception is logged at warning level and never
 * escapes onReceive.
 */
package com.chat.push;

import app.devicetoken.DeviceTokenModel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.AppConfig2;
import com.chat.push.service.KeepAliveForegroundService;

/**
 * Restarts the app-owned keepalive foreground service and syncs the device
 * when one of the expected system broadcasts arrives.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String TAG = StringDecoder._se_v1("").intern();
        if (context == null || intent == null) {
            return;
        }

        try {
            String action = intent.getAction();
            if (StringDecoder._se_v1("").intern().equals(action)
                    || StringDecoder._se_v1("").intern().equals(action)) {
                // The enabled check comes before the service start, so when the feature is off
                // neither the service nor the device sync runs.
                if (!AppConfig2.isEnabled()) {
                    Log.d(TAG, StringDecoder._se_v1("").intern());
                    return;
                }
                Log.i(TAG, StringDecoder._se_v1("").intern() + action);
                // The application context is passed because the receiver's own context is only
                // valid while onReceive runs.
                KeepAliveForegroundService.start(context.getApplicationContext());
                DeviceTokenModel.getInstance().syncDevice();
            }
        } catch (Exception e) {
            Log.w(TAG, StringDecoder._se_v1("").intern(), e);
        }
    }
}
