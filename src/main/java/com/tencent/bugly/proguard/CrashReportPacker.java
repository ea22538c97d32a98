/*
 * Runs dump handlers that write reports into per-type directories under a cache directory, then
 * zips the files they produce. collectReport runs the first handler whose code matches the type.
 * collectAllReports runs every handler that says it is available. Both notify the callback before
 * and after each run. zipReports takes each valid report's label as a file path and passes the
 * paths, with any extra files, to zipFiles, which writes a timestamped zip and deletes the report
 * files it packed. The cache and zip directories both sit under FdLeakConfig.getDumpFile().
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CrashReportPacker {
    /**
     * Order matters: collectReport stops at the first handler whose getCode matches, and
     * collectAllReports returns results in this order.
     */
    public final static RequestHandler[] HANDLERS = new RequestHandler[]{
        new CrashHandler2(),
            new ThreadStackDumper(),
            new HeapDumpTask(),
            new FdStacksDumper()
    };

    public final static String EMPTY_PATH = "";
    public final static String EMPTY_NAME = "";

    public static TaggedValue collectReport(int reportType, DumpCallback callback) {

        // The callback gets onError with the type before any handler runs and onResult afterwards,
        // even when no handler matches.
        if (callback != null) {
            callback.onError(reportType);
        }

        TaggedValue retVal = null;
        for (RequestHandler handler : HANDLERS) {
            if (handler.getCode() == reportType) {
                retVal = handler.handle(getTypePath(reportType, getCacheDir()));
                break;
            }
        }
        // Reached when no handler code matches or the matching handler returned null; a
        // TaggedValue built from the type and 2 is returned instead, so this method never returns
        // null.
        if (retVal == null) {
            retVal = TaggedValue.of(reportType, 2);
        }

        if (callback != null) {
            callback.onResult(reportType, retVal);
        }

        return retVal;
    }

    /**
     * Types 1 to 4 each map to their own decoded subdirectory under parent; any other type keeps
     * EMPTY_PATH.
     */
    public static String getTypePath(int type, File parent) {
        String dir = EMPTY_PATH;

        switch (type) {
            case 1:
                dir = StringDecoder.decode("").intern();
                break;
            case 2:
                dir = StringDecoder.decode("").intern();
                break;
            case 3:
                dir = StringDecoder.decode("").intern();
                break;
            case 4:
                dir = StringDecoder.decode("").intern();
                break;
            default:
                break;
        }

        return new File(parent, dir).getAbsolutePath();
    }

    /**
     * Paths in fileList are deleted after a successful zip, while paths in files are zipped but
     * kept. Returns null when both lists are empty or zipping fails. fileList must not be null.
     */
    public static String zipFiles(List<String> fileList, ArrayList<String> files) {
        ArrayList<String> allFile = new ArrayList<String>();
        allFile.addAll(fileList);

        if (files != null && !files.isEmpty()) {
            allFile.addAll(files);
        }

        if (allFile.isEmpty()) {
            return null;
        }

        String zipPath = generateZipPath();

        final File zipFile = new File(zipPath);
        // Removes a leftover file at the same path so the archive is written from scratch.
        if (zipFile.exists() && zipFile.isFile()) {
            FileUtil.deleteFile(zipFile);
        }

        if (FileUtil.zipFiles(allFile, zipPath, false)) {
            for (String f : fileList) {
                FileUtil.deleteFile(new File(f));
            }

            return zipPath;
        }

        return null;
    }

    /**
     * The name is a decoded prefix, the current time in milliseconds and a decoded suffix, so two
     * calls in the same millisecond give the same path.
     */
    public static String generateZipPath() {
        String zipPath = new StringBuilder(StringDecoder.decode("").intern()).append(System.currentTimeMillis())
                .append(StringDecoder.decode("").intern()).toString();

        File file = new File(FdLeakConfig.getDumpFile(), StringDecoder.decode("").intern());
        File zipFile = new File(file, zipPath);

        return zipFile.getAbsolutePath();
    }

    public static List<TaggedValue> collectAllReports(DumpCallback callback) {
        final List<TaggedValue> retList = new ArrayList<TaggedValue>(HANDLERS.length);
        for (RequestHandler handler : HANDLERS) {
            // Unavailable handlers are skipped, so the list can be shorter than HANDLERS; unlike
            // collectReport, a null result is added as it is.
            if (handler.isAvailable()) {
                if (callback != null) {
                    callback.onError(handler.getCode());
                }

                TaggedValue report = handler.handle(getTypePath(handler.getCode(), getCacheDir()));

                if (callback != null) {
                    callback.onResult(handler.getCode(), report);
                }

                retList.add(report);
            }
        }

        return retList;
    }

    public static void clearCache() {
        // Deletes the whole cache directory, including every type subdirectory that getTypePath
        // builds.
        FileUtil.deleteFile(getCacheDir());
    }

    public static String zipReports(List<TaggedValue> reports, ArrayList<String> files) {
        if (reports == null || reports.isEmpty()) {
            return null;
        }

        List<String> paths = new ArrayList<String>();
        for (TaggedValue report : reports) {
            // Invalid or unlabeled reports are only logged; if all are skipped but files is
            // non-empty, the zip holds just those extra files.
            if (report.isValid() && !TextUtils.isEmpty(report.getLabel())) {
                paths.add(report.getLabel());
            } else {
                log.Logger2.INSTANCE.d(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            }
        }

        return zipFiles(paths, files);
    }

    public static File getCacheDir() {
        return new File(FdLeakConfig.getDumpFile(), StringDecoder.decode("").intern());
    }
}
