/*
 * Lazily created singleton over one boolean in PushPreferences; it keeps only the application
 * context and caches nothing, so every isEnabled call reads the stored value, true when nothing
 * was written.
 */
package com.tencent.android.tpush.common;

import android.content.Context;

import com.tencent.tpns.baseapi.base.PushPreferences;

/** The push on/off switch of the app (on unless turned off). */
public class PushSwitch {
    private static final String KEY = "tpush.enabled";
    private static volatile PushSwitch instance;
    private final Context context;

    private PushSwitch(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking on a volatile field: only the first caller's context is kept, and
     * later arguments are ignored.
     */
    public static PushSwitch getInstance(Context context) {
        if (instance == null) {
            synchronized (PushSwitch.class) {
                if (instance == null) instance = new PushSwitch(context);
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return PushPreferences.getBoolean(context, KEY, true);
    }

    public void setEnabled(boolean enabled) {
        PushPreferences.putBoolean(context, KEY, enabled);
    }
}
