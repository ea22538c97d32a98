/*
 * Answers, for an access id, the SDK version of the app the service runs in, via CacheManager's
 * registration for this context's own package. One lazily built instance keeps the first caller's
 * application context.
 */
package com.tencent.android.tpush.service.util;

import android.content.Context;

import com.tencent.android.tpush.data.RegisterEntity;
import com.tencent.android.tpush.service.cache.CacheManager;

/** What the service knows of an access id: the SDK version of the app registered under it ("" unknown). */
public class AuthInterceptor {
    private static volatile AuthInterceptor instance;
    private final Context context;

    private AuthInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AuthInterceptor getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthInterceptor.class) {
                if (instance == null) instance = new AuthInterceptor(context);
            }
        }
        return instance;
    }

    public String getAccessInfo(long accessId) {
        RegisterEntity entity = CacheManager.getRegisterInfoByPkgName(context.getPackageName());
        // With no token the entity is null, so unknown and mismatched ids both yield the empty
        // string.
        return entity != null && entity.accessId == accessId ? entity.xgSDKVersion : "";
    }
}
