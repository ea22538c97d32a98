package com.tencent.bugly.common.utils;

import android.os.Debug;

import java.io.File;

/** Where the heap dump of an out-of-memory crash goes, and the dump itself. */
public class HprofFileIUtil {
    public static String getOOMHprofPath() {
        return FileUtil.getRootPath() + File.separator + "oom";
    }

    public static String getOOMHprofZipPath() {
        return FileUtil.getRootPath() + File.separator + "oom_zip";
    }

    /** Dumps the heap to a new file in the OOM directory; false when it could not. */
    public static boolean dumpOOMHprof() {
        File dir = new File(getOOMHprofPath());
        if (!dir.exists() && !dir.mkdirs()) return false;
        try {
            Debug.dumpHprofData(new File(dir, System.currentTimeMillis() + ".hprof").getAbsolutePath());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
