/*
 * Turns push broadcasts into registration calls. One action carries a token, which goes to
 * DeviceTokenModel.updateToken together with the app's package name. Another action builds a
 * PushParams from intent extras, using alternative extra keys as fallbacks, and passes it to
 * PushRegistrar.start. Any other action is ignored, and exceptions are logged instead of thrown.
 */
package com.chat.push.push;

import app.devicetoken.DeviceTokenModel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import app.push.PushParams;
import app.push.PushRegistrar;

/**
 * Broadcast receiver used by self-built push backends.
 */
public class SelfBuiltPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // matchValue is the only forcePlaceholder value that is kept as is.
        final String matchValue = StringDecoder._se_v1("").intern();
        // One extra key supplies both the channel and the middle fallback for appId.
        final String channelExtraKey = StringDecoder._se_v1("").intern();
        if (context == null || intent == null) {
            return;
        }
        try {
            String action = intent.getAction();
            if (StringDecoder._se_v1("").intern().equals(action)) {
                String token = intent.getStringExtra(StringDecoder._se_v1("").intern());
                // A missing or empty token skips the update entirely, so a token that was stored
                // earlier is not overwritten.
                if (!TextUtils.isEmpty(token)) {
                    DeviceTokenModel.getInstance().updateToken(token, context.getApplicationContext().getPackageName(), StringDecoder._se_v1("").intern());
                }
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                PushParams params = new PushParams();
                params.deviceId = intent.getStringExtra(StringDecoder._se_v1("").intern());
                // When the first device-id key is absent or empty, the second key is read instead.
                if (TextUtils.isEmpty(params.deviceId)) {
                    params.deviceId = intent.getStringExtra(StringDecoder._se_v1("").intern());
                }
                params.token = intent.getStringExtra(StringDecoder._se_v1("").intern());
                if (TextUtils.isEmpty(params.token)) {
                    params.token = intent.getStringExtra(StringDecoder._se_v1("").intern());
                }
                // The first key wins, then the second, then 0. The value is narrowed to a byte, so
                // out-of-range ints wrap; for example, 300 becomes 44.
                params.type = (byte) intent.getIntExtra(StringDecoder._se_v1("").intern(), intent.getIntExtra(StringDecoder._se_v1("").intern(), 0));
                // appId is the first non-empty of three extras, with the channel key checked
                // second. It is null if all three are empty.
                params.appId = firstNonEmpty(
                        intent.getStringExtra(StringDecoder._se_v1("").intern()),
                        intent.getStringExtra(channelExtraKey),
                        intent.getStringExtra(StringDecoder._se_v1("").intern())
                );
                params.appKey = firstNonEmpty(
                        intent.getStringExtra(StringDecoder._se_v1("").intern()),
                        intent.getStringExtra(StringDecoder._se_v1("").intern()),
                        intent.getStringExtra(StringDecoder._se_v1("").intern()),
                        intent.getStringExtra(StringDecoder._se_v1("").intern())
                );
                params.region = intent.getStringExtra(StringDecoder._se_v1("").intern());
                params.channel = intent.getStringExtra(channelExtraKey);
                // state defaults to 1 when the extra is absent, while enabled defaults to false.
                params.state = intent.getIntExtra(StringDecoder._se_v1("").intern(), 1);
                params.enabled = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
                String forcePlaceholder = intent.getStringExtra(StringDecoder._se_v1("").intern());
                // Only an exact match with matchValue keeps it. A missing extra is null, and
                // equals returns false for null, so it gets the other constant.
                params.placeholder = matchValue.equals(forcePlaceholder) ? matchValue : StringDecoder._se_v1("").intern();
                PushRegistrar.start(context.getApplicationContext(), params);
            }
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * Checks the values in the order given and returns the first that is neither null nor empty.
     * It returns null if there is none, including when no values are passed.
     */
    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}
