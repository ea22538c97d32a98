/*
 * Finds the current process name and caches it in a static field, together with the process ID
 * used on older Android versions.
 */
package util;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class ProcessUtils {

    private static String processName;
    private static int processId;

    public static String getProcessName() {
        // The cache is tested for null, so a failed lookup stores null and the next call tries
        // again.
        if (ProcessUtils.processName == null) {
            // Application.getProcessName exists from API 28 on; older versions read the name from
            // a file whose path is built from the process ID placed between two decoded parts.
            if (Build.VERSION.SDK_INT >= 28) {
                ProcessUtils.processName = Application.getProcessName();
            } else {
                int pid = ProcessUtils.processId;
                // Zero means the ID has not been read yet, so myPid is called once and its result
                // stored.
                if (ProcessUtils.processId == 0) {
                    pid = android.os.Process.myPid();
                    ProcessUtils.processId = pid;
                }

                String name = null;
                if (pid > 0) {
                    BufferedReader reader = null;

                    try {
                        StringBuilder str  = new StringBuilder();
                        str.append(StringDecoder._se_v1("").intern());
                        str.append(pid);
                        str.append(StringDecoder._se_v1("").intern());

                        String path = str.toString();

                        // allowThreadDiskReads lifts StrictMode's disk-read check for this thread
                        // and returns the previous policy, and the finally block restores that
                        // policy even if opening the file throws.
                        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();

                        try {
                            reader = new BufferedReader( new FileReader(path));
                        } finally {
                            StrictMode.setThreadPolicy(policy);
                        }


                        String lineStr = reader.readLine();
                        com.google.android.gms.common.internal.Preconditions.checkNotNull(lineStr);
                        // Only the first line is used, trimmed of surrounding whitespace.
                        name = lineStr.trim();

                    } catch (IOException e) {
                        // the name stays null when the file cannot be read
                    } finally {
                        // The reader is still null here when the file could not be opened.
                        IoUtils.closeQuietly(reader);
                    }
                }

                ProcessUtils.processName = name;
            }
        }

        return ProcessUtils.processName;
    }


}
