package com.tencent.bugly.proguard;

import com.tencent.rmonitor.common.util.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Dumps the heap for a leak, a lag or a memory peak (the leak detector, LagReporter, ResourceMonitor): the dumper
 * HeapDumperSelector picks writes {@code <name><time>.hprof} into the monitors' dump directory, after the oldest
 * earlier dumps past {@code maxRetainCount} (when above 0) are deleted; when {@code zip} is asked the hprof is
 * zipped beside it (and deleted when {@code deleteHprof}). {@code strip} (leaving primitive arrays out) is the
 * native fork dumper's option: the dumpers here always write the whole heap.
 */
public final class HeapDumpRunner {
    static final String DUMP_DIR = "dump";

    private HeapDumpRunner() {
    }

    public static File getDumpDir() {
        return new File(FileUtil.getRootDir(), DUMP_DIR);
    }

    public static HeapDumpResult dump(String scene, String name, boolean zip, boolean deleteHprof,
                                      MonitorPlugins.LeakListener listener, boolean strip, int maxRetainCount) {
        File dir = getDumpDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return new HeapDumpResult(false, HeapDumper.RESULT_CODE_102, null, null);
        }
        if (maxRetainCount > 0) {
            deleteOldest(dir, maxRetainCount);
        }
        String hprof = new File(dir, name + System.currentTimeMillis() + ".hprof").getAbsolutePath();
        int code = HeapDumperSelector.getDumper().dump(hprof, new HeapDumpRequest(zip, dir.getAbsolutePath(), scene));
        if (code != HeapDumper.RESULT_CODE_0) {
            return new HeapDumpResult(false, code, hprof, null);
        }
        if (!zip) {
            return new HeapDumpResult(true, code, hprof, hprof);
        }
        String zipPath = hprof + ".zip";
        if (!FileUtil.zipFiles(Collections.singletonList(hprof), zipPath, false)) {
            return new HeapDumpResult(false, HeapDumper.RESULT_CODE_104, hprof, null);
        }
        if (deleteHprof) {
            FileUtil.deleteFile(new File(hprof));
        }
        return new HeapDumpResult(true, code, hprof, zipPath);
    }

    // Deletes the oldest dumps (and their zips) so that keep - 1 are left besides the one about to be written.
    static void deleteOldest(File dir, int keep) {
        File[] files = dir.listFiles((d, n) -> n.endsWith(".hprof")
                || (n.endsWith(".hprof.zip") && !new File(d, n.substring(0, n.length() - 4)).exists()));
        if (files == null || files.length < keep) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i <= files.length - keep; i++) {
            FileUtil.deleteFile(files[i]);
            FileUtil.deleteFile(new File(files[i].getPath() + ".zip"));
        }
    }
}
