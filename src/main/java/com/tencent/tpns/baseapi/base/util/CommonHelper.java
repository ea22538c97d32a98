/*
 * Looks up one manifest meta-data value of the app, typed as the Bundle stores it, or answers the
 * given default.
 */
package com.tencent.tpns.baseapi.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Reads the app's manifest meta-data for the SDK (access id/key, region...). */
public class CommonHelper {

    public static Object getMetaData(Context context, String key, Object def) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A key that is present with a null value answers null; missing meta-data, a missing
            // key or a failed lookup gives def.
            if (ai.metaData != null && ai.metaData.containsKey(key)) return ai.metaData.get(key);
        } catch (Throwable ignored) {
        }
        return def;
    }
}
