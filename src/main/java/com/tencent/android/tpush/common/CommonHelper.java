/*
 * An empty-string check, plus the vendor channel's state kept as one int in PushPreferences under
 * a single key, where 0 is both the default and the reset value.
 */
package com.tencent.android.tpush.common;

import android.content.Context;

import com.tencent.tpns.baseapi.base.PushPreferences;

/** The push client's helpers: empty checks and the vendor channel's registration state. */
public class CommonHelper {
    private static final String KEY_CHANNEL_STATE = "tpush.channel_state";

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static void updateChannelState(Context context, int state) {
        PushPreferences.putInt(context, KEY_CHANNEL_STATE, state);
    }

    public static int getChannelState(Context context) {
        return PushPreferences.getInt(context, KEY_CHANNEL_STATE, 0);
    }

    /**
     * Writes 0 rather than removing the key, so getChannelState reads the same 0 either way.
     */
    public static void resetChannelState(Context context) {
        PushPreferences.putInt(context, KEY_CHANNEL_STATE, 0);
    }
}
