/*
 * Static helpers that read total memory from a text file, map the app's native library directory
 * suffix to an ABI name, and check permissions through a process-wide cache. Each permission
 * result, granted or denied, is cached on first lookup and reused for the rest of the process, so
 * a permission granted later still reads as denied.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.H61d49017;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

/**
 * 权限检查工具类
 */
@SuppressWarnings("WeakerAccess")
public class PermissionChecker2
{

    // region 静态常量

    public final static String ABI_SUFFIX_A = "";

    public final static String ABI_SUFFIX_C = "";

    /**
     * 权限缓存
     */
    private static final HashMap<String, Boolean> permissionCache = new HashMap<>();

    // endregion

    // region 内存

    /**
     * 获取内存总大小
     * @return 内存总大小（字节），失败时为0
     */
    public static long getTotalMemory()
    {
        String tag = H61d49017._se_v1("")
                .intern();
        // Stays 0 when the file is missing or unreadable, no line matches, or parsing fails.
        long result = 0;

        BufferedReader reader = null;
        try {
            // Both path parts are fixed strings.
            File file = new File(H61d49017._se_v1("").intern(),
                    H61d49017._se_v1("").intern());
            if (!file.exists() || !file.canRead()) {
                return 0;
            }

            reader = new BufferedReader(new FileReader(file));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                // The first line starting with the fixed prefix is used; its second field after
                // splitting is multiplied by 1024, so 2048 gives 2,097,152 bytes.
                if (line.startsWith(H61d49017._se_v1("")
                        .intern())) {
                    String[] result2 = line.split(H61d49017._se_v1("").intern());
                    // A missing or non-numeric field throws before result is assigned, so the
                    // method returns 0 after logging.
                    result = Long.parseLong(result2[1]) * 1024;
                    break;
                }
            }

        } catch (Throwable e) {
            log.Logger2.INSTANCE.logThrowable(tag, e);
        } finally {
            // Errors while closing are only logged and do not change the result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                    log.Logger2.INSTANCE.logThrowable(tag, e);
                }
            }
        }

        return result;
    }

    // endregion

    // region ABI

    /**
     * 获取ABI类型
     * @param context 上下文对象
     * @return ABI类型
     */
    public static String getAbi(Context context)
    {
        // Suffixes are checked in order and the first match wins; a fixed fallback is returned
        // when the context, application info or directory is missing or no suffix matches.
        if (context != null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                String nativeLibraryDir = applicationInfo.nativeLibraryDir;
                if (!TextUtils.isEmpty(nativeLibraryDir)) {
                    if (nativeLibraryDir.endsWith(H61d49017._se_v1("").intern())) {
                        return H61d49017._se_v1("")
                                .intern();
                    }
                    if (nativeLibraryDir.endsWith(H61d49017._se_v1("").intern())) {
                        return H61d49017._se_v1("").intern();
                    }
                    String abi = H61d49017._se_v1("").intern();
                    // Unlike the two checks above, these two return the matched suffix itself.
                    if (nativeLibraryDir.endsWith(abi)) {
                        return abi;
                    }
                    String otherAbi = H61d49017._se_v1("").intern();
                    if (nativeLibraryDir.endsWith(otherAbi)) {
                        return otherAbi;
                    }
                }
            }
        }
        return H61d49017._se_v1("").intern();
    }

    // endregion

    // region 权限

    /**
     * 判断是否已经开启权限
     * @param context 上下文
     * @param permission 权限名称
     * @return 是否已经开启权限
     */
    public static boolean hasPermission(Context context, String permission)
    {
        // Wraps the single name so it uses the same cache as the array form.
        String[] permissions = new String[] {permission};
        return hasPermissions(context, permissions);
    }

    /**
     * 判断是否已经开启权限
     * @param context 上下文
     * @param permissions 权限名称
     * @return 是否已经开启权限
     */
    public static boolean hasPermissions(Context context, String[] permissions)
    {
        // No context or package manager means not granted.
        if (context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }
            // Every name must be granted and the check stops at the first denial; an empty array
            // returns true.
            for (String permission : permissions) {
                Boolean cache = permissionCache.get(permission);
                if (cache != null) {
                    if (!cache) {
                        return false;
                    }
                }
                else {
                    int ret = pm.checkPermission(permission, context.getPackageName());
                    permissionCache.put(permission, ret == PackageManager.PERMISSION_GRANTED);
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }
        catch (Throwable e) {
            // Any failure counts as not granted; a null array, for example, throws inside the loop
            // and ends up here.
            log.Logger2.INSTANCE.logThrowable(H61d49017._se_v1("")
                    .intern(), e);
            return false;
        }

        return true;
    }

    // endregion

}
