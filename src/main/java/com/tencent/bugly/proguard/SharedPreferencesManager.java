/*
 * Hands out SharedPreferences either from a pluggable ISharedPreferencesProvider or, when none is
 * set, straight from the Context. It keeps one lazily created singleton and one cached default
 * preferences object.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.sp.ISharedPreferencesProvider;

public class SharedPreferencesManager implements ISharedPreferencesProvider {

    public static final String EMPTY = "";

    public static SharedPreferencesManager instance;

    public ISharedPreferencesProvider provider = null;

    public SharedPreferences preferences = null;

    public static SharedPreferencesManager getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesManager.class) {
                if (instance == null) {
                    instance = new SharedPreferencesManager();
                }
            }
        }
        return instance;
    }

    public SharedPreferences getPreferences(Context context) {
        if (this.preferences == null) {
            // The result is cached only once it is non-null. With a null context and no provider,
            // null is returned and the lookup repeats on the next call.
            this.preferences = getSharedPreferences(context, StringDecoder._se_v1("").intern(), true);
        }
        return this.preferences;
    }

    public void setProvider(ISharedPreferencesProvider iSharedPreferencesProvider) {
        // Refusing itself as provider stops getSharedPreferences() from calling back into itself
        // forever.
        if (iSharedPreferencesProvider == this) {
            log.Logger2.INSTANCE.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } else {
            this.provider = iSharedPreferencesProvider;
        }
    }

    @Override // com.tencent.bugly.common.sp.ISharedPreferencesProvider
    public SharedPreferences getSharedPreferences(Context context, String str, boolean z) {
        ISharedPreferencesProvider iSharedPreferencesProvider = this.provider;
        if (iSharedPreferencesProvider != null) {
            return iSharedPreferencesProvider.getSharedPreferences(context, str, z);
        }
        if (context != null) {
            // 4 is Context.MODE_MULTI_PROCESS and 0 is Context.MODE_PRIVATE, chosen by the boolean
            // flag.
            return context.getSharedPreferences(str, z ? 4 : 0);
        }
        return null;
    }
}
