/*
 * Groups file helpers that report failure through false or null returns rather than exceptions.
 * getRootPath resolves the base directory from the app context and caches it. The delete, list,
 * write, read and zip helpers take any path, whether under that root or not. The path form of
 * zipFiles builds on getFiles to collect a directory's top-level files before packing them.
 */
package com.tencent.bugly.common.utils;

import android.content.Context;

import com.tencent.bugly.proguard.ContextHolder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The SDK's file helpers and the root directory its logs, dumps and records go under. */
public final class FileUtil {
    /**
     * Empty means not yet resolved; because it is public, code elsewhere can set it, and
     * getRootPath then keeps that value.
     */
    public static String rootPath = "";

    private FileUtil() {
    }

    /** The stream's text, read line by line (rmonitor's FileUtil does the reading). */
    public static String readStream(InputStream inputStream, int bufferSize) {
        return com.tencent.rmonitor.common.util.FileUtil.Companion.readStream(inputStream, bufferSize);
    }

    /** The app's external files directory, or its private one, once known. */
    public static String getRootPath() {
        // While ContextHolder.appContext is null this returns the empty path, and resolution is
        // tried again on the next call.
        if (rootPath.isEmpty()) {
            Context context = ContextHolder.appContext;
            if (context != null) {
                File dir = context.getExternalFilesDir(null);
                // getExternalFilesDir returns null when shared storage is unavailable, so the
                // private files directory is used instead.
                if (dir == null) dir = context.getFilesDir();
                rootPath = dir.getAbsolutePath();
            }
        }
        return rootPath;
    }

    public static String getFileParentPath(String path) {
        // A bare name such as a.txt has no parent, so the result is null, as it is for a null
        // path.
        File parent = path == null ? null : new File(path).getParentFile();
        return parent == null ? null : parent.getAbsolutePath();
    }

    public static void deleteFile(String path) {
        if (path != null) deleteFile(new File(path));
    }

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) return;
        if (file.isDirectory()) {
            // Children are deleted first because File.delete removes only empty directories;
            // listFiles returns null on an I/O error, and the delete below then fails.
            File[] children = file.listFiles();
            if (children != null) for (File child : children) deleteFile(child);
        }
        // The result of delete is ignored, so callers cannot tell whether anything remained.
        file.delete();
    }

    public static void deleteFolder(File folder) {
        deleteFile(folder);
    }

    /** The files of a directory whose names end with the suffix (all files when it is null or empty). */
    public static ArrayList<File> getFiles(String dir, String suffix) {
        ArrayList<File> out = new ArrayList<>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) return out;
        for (File f : files) {
            // Returns only regular files of this one directory; subdirectories are neither
            // returned nor entered.
            if (f.isFile() && (suffix == null || suffix.isEmpty() || f.getName().endsWith(suffix))) out.add(f);
        }
        return out;
    }

    public static boolean writeFile(String path, InputStream in, boolean append) {
        if (path == null || in == null) return false;
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent directories are created first; if mkdirs fails, that shows up as an
        // IOException when the stream opens, and the method returns false.
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The input stream is closed on every path, so the caller cannot reuse it afterwards.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean writeFile(String path, String text, boolean append) {
        // A null text writes an empty file, or appends nothing.
        return writeFile(path, new ByteArrayInputStream((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)), append);
    }

    public static String readOutputFromFile(String path) {
        if (path == null || !new File(path).isFile()) return null;
        // Every line, including the last, gets a newline, so a file holding a\r\nb reads back as
        // a\nb\n; FileReader decodes with the platform's default charset.
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) sb.append(line).append('\n');
        } catch (IOException e) {
            // Any read error discards the partial text and returns null.
            return null;
        }
        return sb.toString();
    }

    public static boolean zipFiles(String path, String target, boolean gzip) {
        File source = new File(path);
        List<String> paths = new ArrayList<>();
        if (source.isDirectory()) {
            // Only the directory's top-level files are packed; nested folders are left out.
            for (File f : getFiles(path, null)) paths.add(f.getAbsolutePath());
        } else {
            paths = Collections.singletonList(path);
        }
        return zipFiles(paths, target, gzip);
    }

    /** Packs the files into one zip (or, with gzip, one gzip of the first file) at the target path. */
    public static boolean zipFiles(List<String> paths, String target, boolean gzip) {
        if (paths == null || paths.isEmpty() || target == null) return false;
        File out = new File(target);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try {
            // Gzip mode packs only the first path; the rest of the list is ignored.
            if (gzip) {
                try (OutputStream gz = new GZIPOutputStream(new FileOutputStream(out));
                     InputStream in = new FileInputStream(paths.get(0))) {
                    in.transferTo(gz);
                }
                return true;
            }
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
                for (String p : paths) {
                    File f = new File(p);
                    // Paths that are not regular files are skipped; if all of them are skipped, an
                    // empty zip is still written and true is returned.
                    if (!f.isFile()) continue;
                    // Entries are named by file name alone, so two files with the same name in
                    // different folders make ZipOutputStream throw a ZipException, and the method
                    // returns false.
                    zip.putNextEntry(new ZipEntry(f.getName()));
                    try (InputStream in = new FileInputStream(f)) {
                        in.transferTo(zip);
                    }
                    zip.closeEntry();
                }
            }
            return true;
        } catch (IOException e) {
            // A partly written target file is left on disk.
            return false;
        }
    }
}
