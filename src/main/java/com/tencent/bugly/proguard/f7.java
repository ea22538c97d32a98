package com.tencent.bugly.proguard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Small file helpers of the crash handling: write text files, read the time in a file name, delete old files. */
public class f7 {

    /** Writes the text (cut to maxLength characters) to the file, appending or replacing. */
    public static boolean a(File file, String text, long maxLength, boolean append) {
        if (file == null || text == null) return false;
        if (text.length() > maxLength) text = text.substring(0, (int) maxLength);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            BuglyLog.logWarning(e);
            return false;
        }
    }

    /** Writes the text to a new file at the path, replacing what was there. */
    public static boolean a(String path, String text, int maxLength) {
        return path != null && a(new File(path), text, maxLength, false);
    }

    /** The time in a file name made of the prefix, a millisecond time and the suffix; -1 when there is none. */
    public static long a(String name, String prefix, String suffix) {
        if (name == null || !name.startsWith(prefix) || !name.endsWith(suffix)
                || name.length() <= prefix.length() + suffix.length()) {
            return -1L;
        }
        try {
            return Long.parseLong(name.substring(prefix.length(), name.length() - suffix.length()));
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /** Deletes the files of the directory named prefix + time + suffix whose time is before the limit. */
    public static void a(String dir, String prefix, String suffix, long before) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) return;
        for (File f : files) {
            long time = a(f.getName(), prefix, suffix);
            if (time >= 0 && time < before) f.delete();
        }
    }
}
