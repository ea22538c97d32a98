/*
 * Runnable that inventories plug-in files by merging the preloaded files with matching files from
 * a directory. For each file it reuses a stored PlugInBean whose path, length and modification
 * time still match, and computes a fresh record with a digest otherwise. Records are read from and
 * written through h4_2 with id 1003. The path-keyed map is published to UserInfoManager twice,
 * first from the cached records and then from the final ones. Field b joins path, length and
 * lastModified with a separator, c holds the device id and d the digest.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.bugly.crashreport.common.info.PlugInBean;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlugInScanner implements Runnable {
    public static final String EMPTY_NAME = "";
    public static final String EMPTY_TAG = "";
    public Context context;
    public String pluginDir;
    /**
     * Files to include whatever the directory scan finds; may be null or empty.
     */
    public List<File> preloadFiles;

    public PlugInScanner(Context context, String pluginDir, List<File> preloadFiles) {
        this.context = context;
        this.pluginDir = pluginDir;
        this.preloadFiles = preloadFiles;
    }

    @Override
    public void run() {
        Object[] args = new Object[0];
        BuglyLog.debug(H61d49017._se_v1("").intern(), args);
        // Preloaded files go in first, and scanDirectory skips any file already in the list, so
        // none is added twice.
        ArrayList files = new ArrayList(20);
        List<File> list = this.preloadFiles;
        if (list != null && !list.isEmpty()) {
            files.addAll(this.preloadFiles);
        }
        scanDirectory(files, this.pluginDir);
        // Cached records are published before digests are recomputed, and saveBeans sets the map
        // again at the end.
        List<PlugInBean> cachedBeans = loadCachedBeans();
        HashMap localPlugins = new HashMap(20);
        for (PlugInBean bean : cachedBeans) {
            try {
                // Only the path segment of b is kept as the key; a record that throws here, e.g.
                // with a null b, is skipped.
                String path = bean.b.split(H61d49017._se_v1("").intern())[0];
                String deviceId = bean.c;
                String digest = bean.d;
                localPlugins.put(path, new PlugInBean(path, deviceId, digest));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (!localPlugins.isEmpty()) {
            UserInfoManager.peekInstance().setLocalPlugins(localPlugins);
        }
        List<PlugInBean> collected = collectPlugIns(files, cachedBeans);
        // Runs once before the per-record writes below, all with id 1003. Each record's key is a
        // fixed prefix plus its digest d, so records with equal digests share a key.
        h4_2.a().a(1003, null, null, true);
        for (PlugInBean bean : collected) {
            h4_2 helper;
            synchronized (h4_2.class) {
                helper = h4_2.a;
            }
            helper.a(1003, H61d49017._se_v1("").intern() + bean.d, CommonUtils.parcelableToBytes(bean), null, true);
        }
        saveBeans(collected);
        String message = H61d49017._se_v1("").intern();
        Object[] doneArgs = new Object[0];
        BuglyLog.logWithState(LogState.DEBUG, message, doneArgs);
    }

    public static boolean isUpToDate(PlugInBean plugInBean, File file) {
        try {
            // The limit of 3 keeps any separator inside the last part from splitting it further. A
            // b with fewer than three parts, or non-numeric ones, throws into the catch and
            // returns false.
            String[] split = plugInBean.b.split(H61d49017._se_v1("").intern(), 3);
            String path = split[0];
            long length = Long.parseLong(split[1]);
            long lastModified = Long.parseLong(split[2]);
            boolean hasDigest = true;
            // Path, lastModified and length must all equal the stored values, and the record must
            // also carry a digest; e.g. a file modified since it was stored has a new timestamp
            // and fails.
            boolean fileMatches = file.getAbsolutePath().equals(path) && file.lastModified() == lastModified && file.length() == length;
            if (plugInBean.d == null) {
                hasDigest = false;
            }
            return fileMatches & hasDigest;
        } catch (Exception e) {
            BuglyLog.logWarning(e);
            Object[] args = new Object[0];
            BuglyLog.logWithState(LogState.WARN, H61d49017._se_v1("").intern(), args);
            return false;
        }
    }

    public static List<PlugInBean> loadCachedBeans() {
        ArrayList beans = new ArrayList(20);
        Map<String, byte[]> blobMap = h4_2.a().a(1003, null, true);
        try {
            for (Map.Entry entry : blobMap.entrySet()) {
                if (((String) entry.getKey()).startsWith(H61d49017._se_v1("").intern())) {
                    beans.add(CommonUtils.unmarshallParcelable((byte[]) entry.getValue(), PlugInBean.CREATOR));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return beans;
    }

    public static void scanDirectory(List<File> list, String dirPath) {
        // A null directory only skips the scan; the preloaded files are still processed.
        if (dirPath == null) {
            Object[] args = new Object[0];
            BuglyLog.warn(H61d49017._se_v1("").intern(), args);
            return;
        }
        try {
            File file = new File(dirPath);
            if (file.exists() && file.isDirectory()) {
                File[] listFiles = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(H61d49017._se_v1("").intern());
                    }
                });
                // File.listFiles returns null when the listing fails, so the null check avoids
                // iterating over nothing.
                if (listFiles != null) {
                    for (File child : listFiles) {
                        // Containment uses File.equals, which compares pathnames, so the same path
                        // given as a preloaded file and found in the directory is added only once.
                        if (!list.contains(child)) {
                            list.add(child);
                        }
                    }
                }
            }
        } catch (Exception e) {
            BuglyLog.logWarning(e);
            Object[] args = new Object[0];
            BuglyLog.logWithState(LogState.WARN, H61d49017._se_v1("").intern(), args);
        }
    }

    public static List<PlugInBean> collectPlugIns(List<File> list, List<PlugInBean> cachedBeans) {
        ArrayList result = new ArrayList(20);
        for (File file : list) {
            // Linear search over the remaining cached records. A match is removed so that no
            // second file can claim it.
            Iterator<PlugInBean> it = cachedBeans.iterator();
            boolean found = false;
            while (it.hasNext()) {
                try {
                    PlugInBean bean = it.next();
                    if (isUpToDate(bean, file)) {
                        it.remove();
                        result.add(bean);
                        found = true;
                        Object[] args = {bean.b, bean.c, bean.d};
                        BuglyLog.debug(H61d49017._se_v1("").intern(), args);
                        break;
                    }
                } catch (Throwable t) {
                    if (!BuglyLog.logWarning(t)) {
                        t.printStackTrace();
                    }
                }
            }
            if (!found) {
                long currentTimeMillis = System.currentTimeMillis();
                PlugInBean createdBean = createPlugInBean(file);
                // A file whose digest cannot be computed is left out of the result entirely.
                if (createdBean == null) {
                    Object[] args = {file.getAbsolutePath(), Long.valueOf(System.currentTimeMillis() - currentTimeMillis)};
                    BuglyLog.debug(H61d49017._se_v1("").intern(), args);
                } else {
                    result.add(createdBean);
                }
            }
        }
        return result;
    }

    public static PlugInBean createPlugInBean(File file) {
        String fileDigest = CommonUtils.getFileDigest(file, H61d49017._se_v1("").intern());
        if (fileDigest == null) {
            return null;
        }
        String separator = H61d49017._se_v1("").intern();
        // Joins the absolute path, length and lastModified in the same order that isUpToDate
        // splits them, e.g. path, 2048, then the timestamp.
        String key = file.getAbsolutePath() + separator + file.length() + separator + file.lastModified();
        UserInfoManager instance = UserInfoManager.peekInstance();
        PlugInBean plugInBean = new PlugInBean(key, instance.getDeviceId(), fileDigest);
        Object[] args = {plugInBean.b, plugInBean.c, plugInBean.d};
        BuglyLog.debug(H61d49017._se_v1("").intern(), args);
        return plugInBean;
    }

    public static void saveBeans(List<PlugInBean> list) {
        // Built like the map in run, but from the final collected records only, so files missing
        // from this scan drop out.
        HashMap localPlugins = new HashMap(20);
        for (PlugInBean bean : list) {
            try {
                String path = bean.b.split(H61d49017._se_v1("").intern())[0];
                String deviceId = bean.c;
                String digest = bean.d;
                localPlugins.put(path, new PlugInBean(path, deviceId, digest));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        UserInfoManager.peekInstance().setLocalPlugins(localPlugins);
    }
}
