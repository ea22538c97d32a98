package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.io.File;

/** What the monitors ask of the app's environment: granted permissions, the device's memory, the app's ABI. */
public final class AppEnvUtils {

    /** True when every one of the permissions is granted to this process. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The device's total memory, as the crash side reads it. */
    public static long getTotalMemory() {
        return AppStateUtil.getTotalMemory();
    }

    /** The ABI the app's native libraries are installed for (their folder's name), else the device's first. */
    public static String getAbi(Context context) {
        if (context != null && context.getApplicationInfo().nativeLibraryDir != null) {
            return new File(context.getApplicationInfo().nativeLibraryDir).getName();
        }
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
