/*
 * Reads free space in the app's external cache directory and wraps the platform version checks.
 */
package com.tencent.bugly.proguard;

import android.os.StatFs;

import com.tencent.bugly.common.utils.AndroidVersion;

import java.io.File;

public class StorageInfo {
    // Available space in the external cache directory, in KB; 0 on failure.
    public static long getAvailableExternalCacheSize() {
        try {
            File externalCacheDir = ContextHolder.getContext().getExternalCacheDir();
            StatFs statFs = new StatFs(externalCacheDir.getAbsolutePath());
            long blockSize = statFs.getBlockSize();
            // The product is computed in long arithmetic before dividing, so large volumes don't
            // overflow. For example, 1000 free blocks of 4096 bytes gives 4,096,000 bytes, which
            // is 4000 KB. A missing external cache directory throws here and yields 0.
            return statFs.getAvailableBlocks() * blockSize / 1024L;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static boolean isLowMemory() {
        // This converts the KB figure back to bytes and compares it with the JVM's current total
        // heap, not with device RAM.
        return (getAvailableExternalCacheSize() * 1024L) > Runtime.getRuntime().totalMemory();
    }

    public static boolean isAndroidLOrAbove() {
        return AndroidVersion.isOverL();
    }

    public static boolean isAndroidMOrAbove() {
        return AndroidVersion.isOverM();
    }
}
