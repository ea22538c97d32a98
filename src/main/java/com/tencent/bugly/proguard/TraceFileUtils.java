/*
 * Finds, filters, sorts and deletes trace files whose names carry a millisecond timestamp between
 * a fixed prefix and suffix, and writes text to files under a size limit. listTraceFiles lists a
 * directory by name pattern, then filterFilesByTime keeps files whose parsed timestamp falls
 * inside a window measured back from the current time. deleteOverdueFiles uses the older side of
 * that window. The write helpers treat every char as two bytes and cut off text that would push a
 * file past the limit.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TraceFileUtils {
    public static final int VERSION = 2;

    /**
     * Returns the number between the prefix and the first occurrence of the suffix, or -1 on null,
     * a name that does not match, or text that is not a number; for prefix "t_" and suffix ".log",
     * "t_1500.log" gives 1500. If the suffix also occurs inside the prefix, substring throws and
     * the catch yields -1.
     */
    public static long parseFileTimestamp(String fileName, String prefix, String suffix) {
        if (fileName == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            return -1L;
        }
        try {
            if (fileName.startsWith(prefix) && fileName.endsWith(suffix)) {
                return Long.parseLong(fileName.substring(prefix.length(), fileName.indexOf(suffix)));
            }
        } catch (Throwable th) {
            BuglyLog.logError(th);
        }
        return -1L;
    }

    /**
     * With isRecent true, keeps files stamped within the last timeBoundary milliseconds; otherwise
     * keeps files at least that old. A missing directory, no matching file or a listing error
     * gives an empty list, which is still sorted when a comparator is given.
     */
    public static List<File> listTraceFiles(String traceBoundaryPath, final String prefix, final String suffix, long timeBoundary, boolean isRecent, Comparator<File> comparator) {
        File[] listFiles;
        List<File> arrayList = new ArrayList();
        if (prefix == null || suffix == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), prefix, suffix);
            return arrayList;
        }
        long currentTimeMillis = System.currentTimeMillis();
        File file = new File(traceBoundaryPath);
        if (file.exists() && file.isDirectory()) {
            try {
                listFiles = file.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        if (name == null) {
                            return false;
                        }
                        return name.startsWith(prefix) && name.endsWith(suffix);
                    }
                });
                if (listFiles != null) {
                    if (listFiles.length == 0) {
                        return arrayList;
                    }
                    if (isRecent) {
                        arrayList = filterFilesByTime(listFiles, prefix, suffix, currentTimeMillis - timeBoundary, currentTimeMillis);
                    } else {
                        arrayList = filterFilesByTime(listFiles, prefix, suffix, 0, currentTimeMillis - timeBoundary);
                    }
                }
            } catch (Throwable th) {
                BuglyLog.logError(th);
            }
        }
        if (comparator != null) {
            Collections.sort(arrayList, comparator);
        }
        return arrayList;
    }

    /**
     * Both bounds are inclusive, and files whose names do not parse (timestamp -1) are always
     * skipped.
     */
    public static List<File> filterFilesByTime(File[] files, String prefix, String suffix, long min, long max) {
        List<File> arrayList = new ArrayList();
        for (File file : files) {
            long parseFileTimestamp = parseFileTimestamp(file.getName(), prefix, suffix);
            if (parseFileTimestamp >= 0 && min <= parseFileTimestamp && parseFileTimestamp <= max) {
                arrayList.add(file);
            }
        }
        return arrayList;
    }

    /**
     * Deletes every matching file older than timeBoundary; failed deletions are not counted and
     * are not retried.
     */
    public static void deleteOverdueFiles(String traceBoundaryPath, String prefix, String suffix, long timeBoundary) {
        List listTraceFiles = listTraceFiles(traceBoundaryPath, prefix, suffix, timeBoundary, false, null);
        int i = 0;
        try {
            Iterator it = listTraceFiles.iterator();
            while (it.hasNext()) {
                File file = (File) it.next();
                BuglyLog.debug("File %s is to be deleted.", file.getName());
                boolean delete = file.delete();
                if (delete) {
                    i++;
                }
            }
            BuglyLog.debug("Number of overdue trace files that has deleted: " + i);
        } catch (Throwable th) {
            BuglyLog.logError(th);
        }
    }

    /**
     * Sorts in place, oldest modification time first; both branches give the same ascending order.
     */
    public static void sortByLastModified(File[] files) {
        try {
            Arrays.sort(files, new Comparator() {
                public int compare(Object lhs, Object rhs) {
                    if (AndroidVersion.isOverKitKat()) {
                        return Long.compare(((File) lhs).lastModified(), ((File) rhs).lastModified());
                    }
                    if (((File) lhs).lastModified() > ((File) rhs).lastModified()) {
                        return 1;
                    }
                    return ((File) lhs).lastModified() < ((File) rhs).lastModified() ? -1 : 0;
                }
            });
        } catch (Throwable th) {
            BuglyLog.logError(th);
        }
    }

    /**
     * j is the byte limit and z selects append mode. FileWriter is opened before file.length() is
     * read, so in overwrite mode the file is already truncated and the length passed as already
     * written is 0.
     */
    public static boolean writeStringToFile(File file, String str, long j, boolean z) {
        if (file == null) {
            return false;
        }
        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, z));
            z = writeString(bufferedWriter, str, file.length(), j);
            bufferedWriter.close();
            return z;
        } catch (Throwable th) {
            BuglyLog.logError(th);
            return false;
        }
    }

    public static boolean writeString(Writer writer, String str, long j, long j2) {
        return writeChars(writer, str.toCharArray(), str.length(), j, j2);
    }

    /**
     * j is the current size and j2 the limit. Returns false when the file is already at or past
     * the limit; a cut-off write still returns true.
     */
    public static boolean writeChars(Writer writer, char[] cArr, int i, long j, long j2) {
        if (j >= j2) {
            return false;
        }
        try {
            // Each char is counted as two bytes; truncate to what still fits below the limit.
            if (j + ((long) (i * 2)) <= j2) {
                writer.write(cArr, 0, i);
            } else {
                // Example: size 90, limit 100, 10 chars: 90 + 20 exceeds 100, so only (100 - 90) /
                // 2 = 5 chars are written.
                writer.write(cArr, 0, (int) ((j2 - j) / 2));
            }
            writer.flush();
            return true;
        } catch (IOException e) {
            BuglyLog.logError(e);
            return false;
        }
    }

    public static boolean writeToNewFile(String filePath, String content, int maxBytes) {
        BuglyLog.debug(StringDecoder._se_v1("").intern(), filePath);
        // Blank or whitespace-only content is rejected before any file is created.
        if (content == null || content.trim().length() <= 0) {
            return false;
        }
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }
            // Appends while the file is below maxBytes; a file already at or over the limit is
            // opened in overwrite mode and rewritten from empty. Example: maxBytes 1000 and a
            // 1200-byte file means truncation, then up to 500 chars.
            return writeStringToFile(file, content, (long) maxBytes, file.length() < ((long) maxBytes));
        } catch (Throwable th) {
            // The stack trace goes to standard error only when BuglyLog.logThrowable returns
            // false.
            if (!BuglyLog.logThrowable(LogState.WARN, th)) {
                th.printStackTrace();
            }
            return false;
        }
    }
}
