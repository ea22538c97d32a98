/*
 * Deletes old files from the native crash dump directory: scheduleScan queues scan on the task
 * executor to run after DELAY_MS, and scan removes each plain file last modified more than
 * MAX_AGE_MS before now.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

import java.io.File;

/** Removes crash dump and record files older than three days, a minute after start. */
public class FileScanner {
    /**
     * Three days: 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
     */
    public static final long MAX_AGE_MS = 3 * 24 * 60 * 60 * 1000L;
    public static final long DELAY_MS = 60 * 1000L;

    public static void scheduleScan(Context context) {
        TaskExecutor.getInstance().execute(() -> scan(NativeCrashHandler.getDumpFilePath()), DELAY_MS);
    }

    public static void scan(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        // listFiles gives null when the path is not a readable directory, so a missing dump
        // directory makes the scan a no-op.
        if (files == null) return;
        long before = System.currentTimeMillis() - MAX_AGE_MS;
        for (File f : files) {
            if (f.isFile() && f.lastModified() < before) f.delete();
        }
    }
}
