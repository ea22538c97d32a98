package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.File;

public class i2_2 {
    public static int c = 0;
    public static StringBuilder d = new StringBuilder();

    /**
     * One day in milliseconds; b is three days, 259,200,000 ms, the minimum gap between scans.
     */
    public static final int a = 86400000;
    public static final int b = 3 * a;

    public static String[] e = {StringDecoder._se_v1("").intern()};

    /**
     * c(Context) splits each entry into a directory path followed by file-name keywords.
     */
    public static String[] f;

    static {
        f = new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
    }

    public static int a() {
        return c;
    }

    public static void a(Context context) {
        // The ID is lowercased but the keywords are used as given, so the match is case-sensitive
        // on the keyword side.
        String identifier = UserInfoManager.getInstance(context).getDeviceId().toLowerCase();
        for (String keyword : e) {
            if (identifier.contains(keyword)) {
                String entry = qf_2.a(StringDecoder._se_v1("").intern(), keyword, StringDecoder._se_v1("").intern());
                d.append(entry);
                // A keyword counts once per call however often it occurs in the ID, so two
                // matching keywords add 20.
                c += 10;
            }
        }
    }

    public static void a(File root, String[] keywordsArr) {
        String path = root.getAbsolutePath();
        File[] files = root.listFiles();

        BuglyLog.debug(StringConcatUtil2.concat(StringDecoder._se_v1("").intern(), path));

        // listFiles returns null for a non-directory or an I/O error; both cases, like an empty
        // directory, only log and add nothing.
        if (files == null || files.length == 0) {
            String msg = StringConcatUtil2.concat(StringDecoder._se_v1("").intern(), path);
            BuglyLog.logWithState(LogState.DEBUG, msg, new Object[0]);
            return;
        }

        for (File file : files) {
            String name = file.getName();
            // element 0 is the directory path, the rest are file name keywords
            for (int i = 1; i < keywordsArr.length; i++) {
                String keyword = keywordsArr[i].toLowerCase();
                // Only the keyword is lowercased, not the file name; a file matching two keywords
                // adds two entries and 10 points.
                if (name.contains(keyword)) {
                    StringBuilder entry = new StringBuilder(StringDecoder._se_v1("").intern())
                            .append(file.getAbsolutePath())
                            .append(StringDecoder._se_v1("").intern())
                            .append(keyword)
                            .append(StringDecoder._se_v1("").intern());
                    d.append(entry.toString());
                    c += 5;
                }
            }
        }
    }

    /**
     * A null argument keeps the current list, so a config can override keywords and paths
     * independently.
     */
    public static void a(String keywordList, String pathList) {
        BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
        String delimiter = StringDecoder._se_v1("").intern();

        if (keywordList != null) {
            String msg = StringDecoder._se_v1("").intern().concat(keywordList);
            BuglyLog.logWithState(LogState.INFO, msg, new Object[0]);
            e = keywordList.split(delimiter);
        } else {
            BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[0]);
        }

        if (pathList != null) {
            String msg = StringDecoder._se_v1("").intern().concat(pathList);
            BuglyLog.logWithState(LogState.INFO, msg, new Object[0]);
            f = pathList.split(delimiter);
        } else {
            BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[0]);
        }
    }

    public static StringBuilder b() {
        return d;
    }

    public static void b(final Context context) {
        TaskExecutor.getInstance().post(new Runnable() {
            public void run() {
                try {
                    BuglyLog.debug(StringDecoder._se_v1("").intern());
                    long deferredStart = UserInfoManager.peekInstance().defaultPrefs.getLong(StringDecoder._se_v1("").intern(), -1);
                    long now = System.currentTimeMillis();

                    // scan only when never done or the last scan is at least three days old
                    if (deferredStart == -1 || (now - b) >= deferredStart) {
                        ReportConfig3 configReport = com.tencent.rmonitor.base.config.ConfigCenter.ConfigCenterHolder.getInstance().getConfig(StringDecoder._se_v1("").intern());
                        if (configReport instanceof c5_2) {
                            a(
                                    ((c5_2) configReport).c(),
                                    ((c5_2) configReport).b());
                        }
                        // This runs before the timestamp is saved, so an exception here skips
                        // saving and the next posted run scans again.
                        c(context);

                        UserInfoManager config;
                        synchronized (UserInfoManager.class) {
                            config = UserInfoManager.instance;
                        }
                        config.defaultPrefs.edit().putLong(StringDecoder._se_v1("").intern(), now).apply();

                        UserInfoManager.peekInstance().defaultPrefs.edit().putInt(StringDecoder._se_v1("").intern(), c).apply();
                        CommonUtils.putPreference(StringDecoder._se_v1("").intern(), d.toString());
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    public static void c() {
        NativeCrashHandler nativeHandler = NativeCrashHandler.getInstance();
        String properties = nativeHandler.getProperties(StringDecoder._se_v1("").intern());
        if (properties.contains(StringDecoder._se_v1("").intern())) {
            d.append(StringDecoder._se_v1("").intern());
            c += 10;
        }
    }

    public static void c(Context context) {
        a(context);
        c();

        for (String entry : f) {
            String[] parts = entry.split(StringDecoder._se_v1("").intern());
            String basePath = parts[0];
            File dir = new File(basePath);
            if (dir.exists()) {
                a(dir, parts);
            } else {
                BuglyLog.info(StringConcatUtil2.concat(StringDecoder._se_v1("").intern(), basePath));
            }
        }
    }
}
