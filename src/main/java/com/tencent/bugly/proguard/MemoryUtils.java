/*
 * Static helpers for memory work: measuring Java heap use, formatting timestamps and zipping files
 * into a timestamped archive in a directory derived from FileUtil.getRootDir().
 */
package com.tencent.bugly.proguard;

import android.util.Pair;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 内存工具调用方法
 *
 */
public final class MemoryUtils {

    public static final String TAG = "RMonitor_MemoryUtils";

    /**
     * Computed once, at class load, from the root directory plus a decoded suffix.
     */
    public static final String DIR_PATH = FileUtil.getRootDir()
            + StringDecoder.decode("").intern();

    public static long getUsedMemory() {
        // Heap allocated so far minus its free part, in bytes; for example, a 64 MB heap with 24
        // MB free gives 40 MB.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    /**
     * The path is DIR_PATH, a decoded part and baseName, joined through appendBoth with the
     * timestamp and ".zip"; the path is returned with the result even when zipping fails.
     */
    public static Pair<Boolean, String> zipWithTimestamp(@NonNull List<String> filePathList, String baseName) {
        String timestamp = formatTime(System.currentTimeMillis(), StringDecoder.decode("").intern());

        String zipFilePath = StringBuilderUtils.appendBoth(new StringBuilder().append(DIR_PATH)
                        .append(StringDecoder.decode("").intern()).append(baseName).append(""),
                timestamp, ".zip");

        boolean result = FileUtil.zipFiles(filePathList, zipFilePath, false);
        return new Pair<Boolean, String>(result, zipFilePath);
    }

    /**
     * 根据时间格式装饰
     *
     * @param timestamp  时间戳
     * @param timeFormat 输入时间格式
     * @return 规整后的时间
     */
    public static String formatTime(long timestamp, @NonNull String timeFormat) {
        // Zero or negative timestamps give null instead of a formatted date; Locale.US keeps the
        // output independent of the device locale, and a new formatter per call avoids sharing
        // SimpleDateFormat between threads.
        if (timestamp <= 0) {
            return null;
        }

        Date dateTimestamp = new Date(timestamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat, Locale.US);
        return simpleDateFormat.format(dateTimestamp);
    }

    public static String getDirPath() {
        return DIR_PATH;
    }

}
