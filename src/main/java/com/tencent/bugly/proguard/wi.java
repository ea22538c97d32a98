/*
 * Keeps small marker and counter files under the app's files directory to limit how often work is
 * repeated. Marker files are touched by d and e and checked by f and h, which report whether the
 * marker's modification time is at least two or three days old; a missing marker is created and
 * counts as not yet due. Per-key counters live in the static map of a_2, which is loaded once from
 * the count file through g and written back in full after every change, so a key is refused once
 * its count reaches n. Paths can also be resolved from a config object, which uses its own
 * directory only when that directory sits inside the app's data directory.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.CancellationSignal;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class wi {
    /**
     * Durations in milliseconds: 604,800,000 for seven days here, and three and two days below; l
     * and m are the two-day and three-day values that f and h use.
     */
    public static final long i = 7 * 24 * 3600 * 1000L;
    public static final long j = 3 * 24 * 3600 * 1000L;
    public static final long k = 2 * 24 * 3600 * 1000L;
    public static final long l = k;
    public static final long m = j;
    /**
     * Attempt limit per key in a_2; with 3, stored counts 0, 1 and 2 still allow a try.
     */
    public static final int n = 0x3;
    public static final String o = "";
    public static final String p = "";
    public static final String a = "";
    public static final String b = "";
    public static final String c = "";
    public static final String d = "";
    public static final String e = "";
    public static final String f = "";
    public static final String g = "";
    public static final String h = "";

    public static File a(Context context) {
        // Only the parent directories are made here; the file itself is created on demand by d or
        // f.
        File file = new File(context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern());
        file.getParentFile().mkdirs();
        return file;
    }

    public static String a(xi.c_2 config) {
        return config.a.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern();
    }

    // Returns null when the file is missing, unreadable or longer than maxBytes.
    public static String a(File file, int maxBytes) {
        if (file.isFile()) {
            String TAG = StringDecoder._se_v1("").intern();
            FileReader fileReader = null;
            try {
                var sb = new StringBuilder(4096);
                fileReader = new FileReader(file);
                char[] buffer = new char[1024];
                int total = 0;
                int n;
                while((n = fileReader.read(buffer)) > 0) {
                    sb.append(buffer, 0, n);
                    // The limit counts characters decoded by the reader, not raw bytes, and is
                    // checked after appending, so exactly maxBytes characters are returned while
                    // one more gives null.
                    if ((total += n) > maxBytes) {
                        return null;
                    }
                }
                return sb.toString();
            } catch (Exception e) {
                // Read errors are logged, the reader is closed in finally, and control falls
                // through to the null return.
                LogUtil2.logThrowable(TAG, e, c);
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e2) {
                        LogUtil2.logThrowable(TAG, e2, c);
                    }
                }
            }
        }
        return null;
    }

    public static String a(String pkgName, int limitType) {
        // Each package and limit-type pair gets its own counter key.
        return pkgName + StringDecoder._se_v1("").intern() + limitType;
    }

    public static void a(Context context, Map<String, Integer> counts) {
        File countFile = i(context);
        StringBuffer sb = new StringBuffer();
        // Each entry is written as key, separator, value, terminator; g reverses this by splitting
        // on the terminator and cutting each entry at the last separator.
        for (var entry : counts.entrySet()) {
            sb.append(entry.getKey() + StringDecoder._se_v1("").intern() + entry.getValue() + StringDecoder._se_v1("").intern());
        }
        // Overwrites the whole file, and an empty map writes empty content. The file already
        // exists because i created it, and the writer below refuses to write when the target is
        // not an existing regular file.
        a(countFile, sb.toString());
    }

    public static void a(File dir, CancellationSignal cancellationSignal, FileFilter filter) {
        // Depth-first walk: each non-directory is passed to filter.accept, whose result is
        // ignored, and the signal is checked after every entry so that a cancel ends the walk with
        // an exception. A path that does not exist is not a directory, so it is handed to the
        // filter itself.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles gives null on an I/O error or denied access, and such a directory is
            // skipped.
            if (files != null) {
                for (File file : files) {
                    a(file, cancellationSignal, filter);
                    cancellationSignal.throwIfCanceled();
                }
            }
            return;
        }
        filter.accept(dir);
        cancellationSignal.throwIfCanceled();
    }

    public static boolean a(File file, String content) {
        // A missing file gives false instead of being created.
        if (file.isFile()) {
            String TAG = StringDecoder._se_v1("").intern();
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(file);
                fileWriter.write(content);
                return true;
            } catch (Exception e) {
                LogUtil2.logThrowable(TAG, e, c);
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e2) {
                        LogUtil2.logThrowable(TAG, e2, c);
                    }
                }
            }
        }
        return false;
    }

    public static File b(Context context) {
        File file = new File(context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern());
        file.getParentFile().mkdirs();
        return file;
    }

    // True when the configured directory lies inside the app's data directory.
    public static boolean b(xi.c_2 config) {
        var TAG = StringDecoder._se_v1("").intern();
        if (config.b == null) {
            return false;
        }
        File file = new File(config.b);
        try {
            // Both paths are canonicalised so links and relative segments are resolved before the
            // prefix test. The reference is the parent of the files directory, so any path under
            // the app data directory passes.
            if (file.getCanonicalPath().startsWith(config.a.getFilesDir().getParentFile().getCanonicalFile().getAbsolutePath())) {
                return true;
            }
            LogUtil2.error(TAG, StringDecoder._se_v1("").intern(), config.a.getFilesDir().getParentFile().getAbsolutePath());
            return false;
        } catch (IOException e) {
            LogUtil2.logThrowable(TAG, e, c);
        }
        return false;
    }

    /**
     * Falls back to the files-directory path whenever config.b is null, lies outside the data
     * directory or cannot be resolved.
     */
    public static String c(xi.c_2 config) {
        if (b(config)) {
            return config.b;
        } else {
            return a(config);
        }
    }

    public static boolean c(Context context) {
        return j(context).exists();
    }

    public static void d(Context context) {
        File file = a(context);

        try {
            // createNewFile leaves an existing file alone, and setting the time afterwards
            // restarts the interval that f measures.
            file.createNewFile();
            file.setLastModified(System.currentTimeMillis());
        } catch (IOException e) {
            LogUtil2.logThrowable(StringDecoder._se_v1("").intern(), e, c, new Object[0]);
        }

    }

    public static void e(Context context) {
        File file = b(context);

        try {
            // Same touch for the marker that h measures.
            file.createNewFile();
            file.setLastModified(System.currentTimeMillis());
        } catch (IOException e) {
            LogUtil2.logThrowable(StringDecoder._se_v1("").intern(), e, c, new Object[0]);
        }

    }

    public static boolean f(Context context) {
        File file = a(context);
        // The first call only creates the marker and reports not due, so the interval counts from
        // creation. Example: a marker modified 50 hours ago gives a gap of at least 48 hours, so
        // the result is true.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtil2.logThrowable(StringDecoder._se_v1("").intern(), e, c, new Object[0]);
            }

            return false;
        }

        long gap = System.currentTimeMillis() - file.lastModified();
        return gap >= l;
    }

    public static Map<String, Integer> g(Context context) {
        HashMap<String, Integer> counts = new HashMap<>();
        File countFile = i(context);
        // Caps the read at 500 * 1024 = 512,000 characters; null means the file was unreadable or
        // too long.
        String content = a(countFile, 500 * 1024);
        var TAG = StringDecoder._se_v1("").intern();
        if (content == null) {
            LogUtil2.warn(TAG, StringDecoder._se_v1("").intern(), new Object[]{countFile.length()});
            // Only an oversized file is deleted, measured in bytes by length; an unreadable file
            // of normal size is kept, and the result is an empty map.
            if (countFile.length() > 500 * 1024) {
                countFile.delete();
            }
        } else {
            var entries = content.split(StringDecoder._se_v1("").intern());
            for (var entry : entries) {
                // Entries without a separator are skipped, and the value starts one character past
                // the separator's last occurrence. A value that fails to parse is logged and
                // dropped, and a repeated key keeps its last value.
                int sepIdx = entry.lastIndexOf(StringDecoder._se_v1("").intern());
                if (sepIdx >= 0) {
                    try {
                        String key = entry.substring(0, sepIdx);
                        String val = entry.substring(sepIdx + 1);
                        counts.put(key, Integer.parseInt(val));
                    } catch (Throwable e) {
                        LogUtil2.logThrowable(TAG, e, c);
                    }
                }
            }
        }
        return counts;
    }

    public static boolean h(Context context) {
        File file = b(context);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtil2.logThrowable(StringDecoder._se_v1("").intern(), e, c, new Object[0]);
            }

            return false;
        }

        long gap = System.currentTimeMillis() - file.lastModified();
        return gap >= m;
    }

    public static File i(Context context) {
        File file = new File(context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("")
                .intern());
        file.getParentFile().mkdirs();
        // Unlike the other path helpers, this one creates the file, which the writer needs before
        // it will write.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtil2.logThrowable(StringDecoder._se_v1("").intern(), e, c, new Object[0]);
            }

        }
        return file;
    }

    public static File j(Context context) {
        File file = new File(context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern());
        file.getParentFile().mkdirs();
        return file;
    }

    // Per-key attempt counters, persisted to the count file.
    public static class a_2 {
        /**
         * Shared cache of counts that stays null until the first lookup; it is then changed in
         * place and persisted whole after each change.
         */
        public static Map<String, Integer> a;

        /**
         * Checks the limit and uses up one attempt in a single step. Example with n = 3: a stored
         * count of 2 becomes 3 and returns true, and the next call sees 3 and returns false
         * without writing.
         */
        public static boolean b(Context context, String pkgName, int limitType) {
            String key = wi.a(pkgName, limitType);
            int count = a_2.a(context, key);
            if (count >= n) {
                return false;
            } else {
                a_2.a.put(key, count + 1);
                wi.a(context, a_2.a);
                return true;
            }
        }

        /**
         * reset removes the key so its count starts from zero again; otherwise the count is raised
         * without checking the limit, so it can exceed n.
         */
        public static void a(Context context, String pkgName, int limitType, boolean reset) {
            String key = wi.a(pkgName, limitType);
            int count = a_2.a(context, key);
            if (reset) {
                a_2.a.remove(key);
            } else {
                a_2.a.put(key, count + 1);
            }

            wi.a(context, a_2.a);
        }

        public static boolean a(Context context, String pkgName, int limitType) {
            String key = wi.a(pkgName, limitType);
            // This check only reads the count and does not use up an attempt.
            return a_2.a(context, key) < n;
        }

        public static int a(Context context, String key) {
            // This lazy load runs before any other a_2 method touches the map, because they all
            // fetch the current count through here first.
            if (a_2.a == null) {
                a_2.a = wi.g(context);
            }

            Integer val = a_2.a.get(key);
            return val != null ? val : 0;
        }
    }
}
