/*
 * Hands out one shared ng whose getSharedPreferences opens the named preference file in
 * Context.MODE_MULTI_PROCESS when multiProcess is true, and in MODE_PRIVATE otherwise.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;

/** Opens the SDK's preference files. */
public final class ng {
    private static final ng instance = new ng();

    public static ng a() {
        return instance;
    }

    public SharedPreferences getSharedPreferences(Context context, String name, boolean multiProcess) {
        return context.getSharedPreferences(name, multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }
}
