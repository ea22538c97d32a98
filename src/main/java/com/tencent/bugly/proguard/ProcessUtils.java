/*
 * Static helpers that read process, package, manifest and memory facts from Android APIs and the
 * filesystem. Most of them catch every Throwable, pass it to BuglyLog.logWarning, print the stack
 * trace only when that returns false, and then return a fallback such as null, "" or the pid.
 * getChannelId chains readChannelFromAssets and readChannelFromMetaData. isMainProcess relies on
 * getPackageName and ContextHolder. The activityManager field is shared state that isLowMemory
 * fills lazily, while keyParts and valueParts are fixed once at class load.
 */
package com.tencent.bugly.proguard;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ProcessUtils {

    /**
     * Set by isLowMemory on its first call with a non-null context, and reused by later calls;
     * nothing here resets it.
     */
    public static ActivityManager activityManager;
    public static final String EMPTY_KEY_A = "";
    public static final String EMPTY_KEY_B = "";
    public static final String EMPTY_KEY_C = "";
    public static final String EMPTY_KEY_D = "";
    public static final String EMPTY_KEY_E = "";
    public static final String EMPTY_KEY_F = "";
    public static final String EMPTY_KEY_G = "";
    public static final String EMPTY_KEY_H = "";
    public static final String EMPTY_KEY_I = "";
    public static final String[] keyParts;
    public static final String[] valueParts;

    static {
        // Both arrays are split with the same separator; String.split treats it as a regular
        // expression and drops trailing empty pieces.
        String parts = StringDecoder._se_v1("").intern();
        String separator = StringDecoder._se_v1("").intern();
        keyParts = parts.split(separator);
        valueParts = StringDecoder._se_v1("").intern().split(separator);
    }

    /**
     * Builds a file path as prefix + pid + suffix and reads at most 512 chars in a single read. It
     * keeps the text up to the first NUL and returns String.valueOf(pid), for example "1234" for
     * pid 1234, when opening or reading fails.
     */
    public static String getProcessName(int pid) {
        String cleanData = StringDecoder._se_v1("").intern();
        FileReader reader = null;
        try {
            reader = new FileReader(cleanData + pid + StringDecoder._se_v1("").intern());
            char[] charBuffer = new char[512];
            // Slots the read does not fill stay 0, which is what stops the scan below; a file of
            // 512 chars or more with no NUL yields exactly the first 512 chars.
            reader.read(charBuffer);
            int i = 0;
            while (i < charBuffer.length && charBuffer[i] != 0) {
                ++i;
            }
            String data = new String(charBuffer);
            return data.substring(0, i);
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th))
                th.printStackTrace();
        } finally {
            // Closing happens on every path, and any failure while closing is ignored so that it
            // cannot replace the result.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable ignored) {}
        }
        return String.valueOf(pid);
    }

    /**
     * Returns null for a null context, for a missing PackageManager or ApplicationInfo, for a null
     * label, or when the lookup throws.
     */
    public static String getAppLabel(Context context) {
        if (null == context) {
            return null;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (null == packageManager || null == applicationInfo) {
                return null;
            }
            CharSequence applicationLabel = packageManager.getApplicationLabel(applicationInfo);
            if (applicationLabel != null) {
                return applicationLabel.toString();
            }
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th))
                th.printStackTrace();
        }
        return null;
    }

    /**
     * Reads one key from the map, splits its value with a regex delimiter, trims each piece in
     * place, and returns a fixed-size list backed by that array. A null map, or a missing or empty
     * value, gives null.
     */
    public static List<String> splitMetaList(Map<String,String> map) {
        if (null == map) {
            return null;
        }
        try {
            String keyName = StringDecoder._se_v1("").intern();
            final String value = map.get(keyName);
            if (value == null || value.length() == 0) {
                return null;
            }
            String delimiter = StringDecoder._se_v1("").intern();
            String[] items = value.split(delimiter);

            int i = 0;
            while (i < items.length) {
                final String item = items[i].trim();
                items[i] = item;
                i++;
            }
            return Arrays.asList(items);
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th))
                th.printStackTrace();
        }
        return null;
    }

    /**
     * A null manager counts as the main process (true), while a null process list counts as not
     * main (false). Otherwise it finds the entry whose pid equals this process's pid and compares
     * that entry's name with the package name of ContextHolder's context; when no entry matches,
     * it returns false.
     */
    public static boolean isMainProcess(ActivityManager manager) {
        if (null == manager) {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> activityManagerList = manager.getRunningAppProcesses();
        if (null == activityManagerList) {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        }

        int currentPid = android.os.Process.myPid();

        Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManagerList.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
            if (processInfo.pid == currentPid) {
                BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
                return TextUtils.equals(processInfo.processName, getPackageName(ContextHolder.getContext()));
            }
        }
        BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
        return false;
    }

    /**
     * Checks only the permissions that the manifest requests, not whether they are granted at
     * runtime. A null context or a null or blank name gives false.
     */
    public static boolean hasPermission(Context context, String str) {
        if (null == context || null == str || str.trim().length() <= 0) {
            return false;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permission = packageInfo.requestedPermissions;
            if (permission != null) {
                for (String p : permission) {
                    if (str.equals(p)) {
                        return true;
                    }
                }
            }
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th))
                th.printStackTrace();
        }
        return false;
    }

    /**
     * Copies up to seven fixed manifest meta-data keys into a new map as strings, skipping any key
     * whose value is null. Missing meta-data or a thrown lookup gives null, and meta-data without
     * any of the keys gives an empty map.
     */
    public static Map<String, String> getMetaData(Context context) {
        String cleanData = StringDecoder._se_v1("").intern();
        String cleanData1 = StringDecoder._se_v1("").intern();
        String cleanData2 = StringDecoder._se_v1("").intern();
        String cleanData3 = StringDecoder._se_v1("").intern();
        String cleanData4 = StringDecoder._se_v1("").intern();
        String cleanData5 = StringDecoder._se_v1("").intern();
        String cleanData6 = StringDecoder._se_v1("").intern();
        if (null == context) {
            return null;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is required here; without it applicationInfo.metaData is not filled
            // in.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null == applicationInfo.metaData) {
                return null;
            }

            HashMap<String, String> metaMap = new HashMap<>();

            Object value = applicationInfo.metaData.get(cleanData6);
            if (null != value) {
                metaMap.put(cleanData6, value.toString());
            }
            value = applicationInfo.metaData.get(cleanData5);
            if (null != value) {
                metaMap.put(cleanData5, value.toString());
            }
            value = applicationInfo.metaData.get(cleanData4);
            if (null != value) {
                metaMap.put(cleanData4, value.toString());
            }
            value = applicationInfo.metaData.get(cleanData3);
            if (null != value) {
                metaMap.put(cleanData3, value.toString());
            }
            value = applicationInfo.metaData.get(cleanData2);
            if (null != value) {
                metaMap.put(cleanData2, value.toString());
            }
            value = applicationInfo.metaData.get(cleanData1);
            if (null != value) {
                metaMap.put(cleanData1, value.toString());
            }
            value = applicationInfo.metaData.get(cleanData);
            if (null != value) {
                metaMap.put(cleanData, value.toString());
            }
            return metaMap;

        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th))
                th.printStackTrace();
        }
        return null;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // A null context gives a null name here, and context.getPackageManager() then throws
            // inside the try, so the method returns null.
            String packageName = getPackageName(context);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo;
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th))
                th.printStackTrace();
        }
        return null;
    }

    /**
     * Gives null for a null context, and a fixed fallback string if getPackageName throws.
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageName();
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th))
                th.printStackTrace();
        }
        return StringDecoder._se_v1("").intern();
    }


    /**
     * Returns the system's MemoryInfo.lowMemory flag. It gives false for a null context or when
     * the query throws, and uses the first context seen to fetch the cached ActivityManager.
     */
    public static boolean isLowMemory(Context aContext) {
        if (aContext == null) {
            return false;
        }
        if (activityManager == null) {
            activityManager = (ActivityManager) aContext
                    .getSystemService(StringDecoder._se_v1("").intern());
        }
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            if (memoryInfo.lowMemory) {
                BuglyLog.debug(StringDecoder._se_v1("").intern());
                return true;
            }
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th))
                th.printStackTrace();
        }
        return false;
    }

    /**
     * The asset properties file wins, and the manifest meta-data is consulted only when that
     * result is blank; a null context gives "".
     */
    public static String getChannelId(Context context) {
        if (context == null) {
            return "";
        }
        String channelId = readChannelFromAssets(context);
        if (!CommonUtils.isBlank(channelId)) {
            return channelId;
        }
        return readChannelFromMetaData(context);
    }

    /**
     * Takes the asset file name from a stored preference, or a fixed default when that preference
     * is blank, then loads the file as Properties and returns one property, or "" when it is
     * absent. Any Exception only logs a warning and leaves channel at "", while other Throwables
     * close the stream and are rethrown.
     */
    public static String readChannelFromAssets(Context context) {
        String cleanData = StringDecoder._se_v1("").intern();
        String cleanData1 = StringDecoder._se_v1("").intern();
        InputStream inputStream = null;
        String channel = "";
        String channelFile = "";
        SharedPreferences preferences = CommonUtils.getPreferences(StringDecoder._se_v1("").intern(), context);
        try {
            channelFile = preferences.getString(StringDecoder._se_v1("").intern(), "");
            if (CommonUtils.isBlank(channelFile)) {
                channelFile = StringDecoder._se_v1("").intern();
            }
            BuglyLog.info(cleanData1 + channelFile);
            // An empty file name skips opening any asset, so channel stays "".
            if (!channelFile.equals("")) {
                inputStream = context.getAssets().open(channelFile);
                Properties properties = new Properties();
                properties.load(inputStream);
                channel = properties.getProperty(StringDecoder._se_v1("").intern(), "");
                BuglyLog.logWithState(LogState.INFO, cleanData + channel, new Object[0]);
                if (!CommonUtils.isBlank(channel)) {
                    // the value read is returned either way
                }
            }
        } catch (Exception e) {
            BuglyLog.warn(StringDecoder._se_v1("").intern());
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    BuglyLog.logWarning(e);
                }
            }
            throw th;
        }
        // On the normal and Exception paths the stream is closed here, after the try block.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                BuglyLog.logThrowable(LogState.WARN, e);
            }
        }
        return channel;
    }

    /**
     * A null context, missing meta-data or a failed lookup all end in the catch, so the method
     * returns "" rather than null; a present value is returned via toString.
     */
    public static String readChannelFromMetaData(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object oChannel = applicationInfo.metaData.get(StringDecoder._se_v1("").intern());
            if (oChannel != null)
                return oChannel.toString();
        } catch (Throwable e) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
        }
        return "";
    }
}
