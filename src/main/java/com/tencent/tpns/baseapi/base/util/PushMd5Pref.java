package com.tencent.tpns.baseapi.base.util;

import android.content.Context;

/** The MD5 switch the push server hands out, kept per app in its own preference file. */
public class PushMd5Pref {
    private static final String FILE = "tpns_md5_prefs";

    public static int getInt(Context context, String key, int def) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, def);
    }
}
