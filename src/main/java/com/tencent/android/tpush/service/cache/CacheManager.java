package com.tencent.android.tpush.service.cache;

import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.data.RegisterEntity;
import com.tencent.android.tpush.service.ServiceContext;
import com.tencent.tpns.baseapi.XGApiConfig;

/**
 * The push service's record of registered apps. This service serves the one app it runs in: that app is
 * registered once it holds a token from the push server.
 */
public class CacheManager {
    /** The SDK version registered apps run (the code names none of its own). */
    static final String SDK_VERSION = "1.0";

    public static RegisterEntity getRegisterInfoByPkgName(String pkgName) {
        Context context = ServiceContext.getContext();
        if (context == null || pkgName == null || !pkgName.equals(context.getPackageName())) return null;
        String token = XGPushConfig.getToken(context);
        if (token == null || token.isEmpty()) return null;
        RegisterEntity entity = new RegisterEntity();
        entity.accessId = XGApiConfig.getAccessId(context);
        entity.xgSDKVersion = SDK_VERSION;
        entity.state = 0;
        return entity;
    }

    /** The registered package of an access id, or null. */
    public static String findValidPackageByAccessid(long accessId) {
        Context context = ServiceContext.getContext();
        if (context == null) return null;
        RegisterEntity entity = getRegisterInfoByPkgName(context.getPackageName());
        return entity != null && entity.accessId == accessId ? context.getPackageName() : null;
    }
}
