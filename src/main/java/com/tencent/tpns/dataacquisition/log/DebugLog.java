/*
 * Static logging helpers over android.util.Log, plus a permission check. Only logWarn honours
 * debugEnabled. hasPermission returns false when the permission is not granted or the
 * package-manager query throws.
 */
package com.tencent.tpns.dataacquisition.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class DebugLog {
    /**
     * It is private and no method here writes it, so warnings are always logged.
     */
    private static boolean debugEnabled = true;

    public static void logWarn(Object message) {
        if (debugEnabled) {
            // Concatenating with "" turns a null message into the text "null" instead of throwing.
            Log.w(StringDecoder._se_v1("").intern(), "" + message);
        }
    }

    public static void logException(String message, Throwable throwable) {
        Log.e(StringDecoder._se_v1("").intern(), ""+message, throwable);
    }

    public static boolean hasPermission(Context context, String permission) {
        try {
            return context.getPackageManager().checkPermission(permission
                    , context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            logException(StringDecoder._se_v1("").intern(), e);
        }
        return false;
    }

    public static void logError(Object message) {
        Log.e(StringDecoder._se_v1("").intern(), "" + message);
    }
}
