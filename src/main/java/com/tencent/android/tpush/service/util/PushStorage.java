package com.tencent.android.tpush.service.util;

import android.content.Context;

import com.tencent.tpns.baseapi.base.PushPreferences;

/** The service's small named records (text), kept in the SDK's preferences. */
public class PushStorage {
    static final String PREFIX = "tpush.storage.";

    public static String read(Context context, String name) {
        return PushPreferences.getString(context, PREFIX + name, null);
    }

    public static void write(Context context, String name, String value) {
        PushPreferences.putString(context, PREFIX + name, value);
    }
}
