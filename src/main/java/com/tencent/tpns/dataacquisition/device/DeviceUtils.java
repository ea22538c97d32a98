/*
 * Gathers device and environment facts: connectivity class and type, storage and memory sizes in
 * decimal megabytes, display metrics, CPU ABI, frequency, core and model data, sensors, charging
 * state, screen state, root and emulator indicators, brand and model. Each static method works on
 * its own, reading a platform service, a Build field, a file or a spawned process. Most of them
 * log through DebugLog and return a sentinel (-1, 0, null, "" or false) on failure instead of
 * throwing. Several results are kept in static fields after the first computation, so later calls
 * skip the work. getSystemStatsJson gathers the CpuInfo readers into one JSON object.
 */
package com.tencent.tpns.dataacquisition.device;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.dataacquisition.DeviceInfos;
import com.tencent.tpns.dataacquisition.log.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static-only helper; every string it compares against or passes to the platform (permissions,
 * service names, paths, separators, JSON keys) is produced by StringDecoder at the point of use.
 */
public class DeviceUtils {
    private static final String[] stringPair;
    private static final String[] stringTable;
    /**
     * Filled on the first getDisplayMetrics call and reused after that, so the first Context
     * passed decides the metrics for the life of the process.
     */
    private static DisplayMetrics displayMetrics = null;
    private static String cachedModel;
    /**
     * A negative value means not yet known; getRootState returns this field directly only when it
     * is zero or above.
     */
    private static int rootState;
    /**
     * Null means isEmulator has not run yet; once set, the Boolean is returned unchanged.
     */
    private static Boolean emulatorFlag;
    private static String cachedBrand;
    /**
     * Only a positive value counts as cached, so the initial -1 and a failed read of 0 both make
     * getTotalMemory read the file again.
     */
    private static long cachedTotalMemory;
    private static CpuInfo cpuInfo;
    static BroadcastReceiver noopReceiver;

    static {
        stringTable = new String[]{
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
        stringPair = new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
        // The sentinel values here (-1 and null) are what the lazy getters test to decide whether
        // to compute or reuse a stored result.
        rootState = -1;
        emulatorFlag = null;
        cachedBrand = null;
        cachedTotalMemory = -1;
        cpuInfo = null;
        // Only registered to read the sticky battery broadcast.
        noopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
    }

    /**
     * Needs both the permission granted and an active network that reports itself available; a
     * missing permission, a null ConnectivityManager, no active network or any exception all yield
     * false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            if (DebugLog.hasPermission(context, StringDecoder._se_v1("").intern())) {
                ConnectivityManager info = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
                if (info != null) {
                    NetworkInfo active = info.getActiveNetworkInfo();
                    if (active != null && active.isAvailable()) {
                        return true;
                    } else {
                        DebugLog.logWarn(StringDecoder._se_v1("").intern());
                    }
                }
            }
        } catch (Throwable e) {
            DebugLog.logException(StringDecoder._se_v1("").intern(), e);
        }
        return false;
    }

    /**
     * Return codes: -1 for a null context, a missing permission, no active network, a network that
     * is not both available and connected, or an exception; 1 for Wi-Fi; 2, 3 or 4 for mobile
     * subtypes grouped by generation; 0 for a null ConnectivityManager or any other connected type
     * or subtype.
     */
    public static byte getNetworkClass(Context context) {
        if (context == null) {
            return -1;
        } else {
            try {
                if (DebugLog.hasPermission(context, StringDecoder._se_v1("").intern())) {
                    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
                    if (connManager == null) {
                        return 0;
                    }
                    NetworkInfo active = connManager.getActiveNetworkInfo();
                    if (active == null) {
                        return -1;
                    } else if (active.isAvailable() && active.isConnected()) {
                        // 1 and 0 are ConnectivityManager.TYPE_WIFI and TYPE_MOBILE; any other
                        // connected type, such as Ethernet, drops to the return of 0 below.
                        if (active.getType() == 1) {
                            return 1;
                        }
                        if (active.getType() == 0) {
                            // Subtypes are TelephonyManager NETWORK_TYPE values: GPRS, EDGE, CDMA,
                            // 1xRTT and IDEN map to 2; UMTS, EVDO_0, EVDO_A, HSDPA, HSUPA, HSPA
                            // and HSPAP map to 3; LTE maps to 4. For example, subtype 8 (HSDPA)
                            // returns 3, and an unlisted subtype such as 20 falls through to 0.
                            switch (active.getSubtype()) {
                                case 1:
                                case 2:
                                case 4:
                                case 7:
                                case 11:
                                    return 2;
                                case 3:
                                case 5:
                                case 6:
                                case 8:
                                case 9:
                                case 10:
                                case 15:
                                    return 3;
                                case 13:
                                    return 4;
                            }
                        }
                        return 0;
                    }
                }
            } catch (Throwable e) {
                DebugLog.logException(StringDecoder._se_v1("").intern(), e);
            }

            // Reached when the permission check fails, when the active network is not both
            // available and connected, or after an exception is logged.
            return -1;
        }
    }

    /**
     * Returns at most the first 1024 bytes of a file as text, or "" when the file cannot be opened
     * or read; getCpuType is the caller.
     */
    public static String readSystemFile() {
        String closeErrorPrefix = StringDecoder._se_v1("").intern();
        String result = "";
        // When Build.CPU_ABI matches this value, a fixed string is returned and the file is not
        // opened at all.
        if (Build.CPU_ABI.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        } else {
            RandomAccessFile reader = null;

            try {
                byte[] buffer = new byte[1024];
                reader = new RandomAccessFile(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                // A single read fills as much of the buffer as the file provides; the rest keeps
                // its zero bytes, which the NUL search below strips.
                if (reader.read(buffer) >= 0) {
                    String content = new String(buffer);
                    // The text is cut at the first NUL character, so both zero padding and any NUL
                    // inside the file end the result; for a buffer holding "abc" followed by zeros
                    // the result is "abc".
                    int index = content.indexOf(0);
                    if (index != -1) {
                        result = content.substring(0, index);
                    } else {
                        result = content;
                    }
                }
            } catch (Throwable e) {
                DebugLog.logException(StringDecoder._se_v1("").intern(), e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable closeError) {
                        DebugLog.logWarn(closeErrorPrefix + closeError.getMessage());
                    }
                }

            }

            return result;
        }
    }

    /**
     * Builds a two-part label from the text of readSystemFile: the first matching substring test
     * chooses a base, then a second chain appends a suffix. When none of the four base tests
     * match, a fixed string is returned at once with no suffix.
     */
    public static String getCpuType() {
        String cpuAbi = readSystemFile();
        String cpu;
        // Tests run in order and the first match wins, so text that satisfies more than one test
        // gets the earliest base.
        if (cpuAbi.contains(StringDecoder._se_v1("").intern())) {
            cpu = StringDecoder._se_v1("").intern();
        } else if (cpuAbi.contains(StringDecoder._se_v1("").intern())) {
            cpu = StringDecoder._se_v1("").intern();
        } else if (cpuAbi.contains(StringDecoder._se_v1("").intern())) {
            cpu = StringDecoder._se_v1("").intern();
        } else {
            if (!cpuAbi.contains(StringDecoder._se_v1("").intern())) {
                return StringDecoder._se_v1("").intern();
            }

            cpu = StringDecoder._se_v1("").intern();
        }

        // The suffix chain has a final else, so every base reaching this point gets exactly one
        // suffix appended.
        if (cpuAbi.contains(StringDecoder._se_v1("").intern())) {
            cpu = cpu + StringDecoder._se_v1("").intern();
        } else if (cpuAbi.contains(StringDecoder._se_v1("").intern())) {
            cpu = cpu + StringDecoder._se_v1("").intern();
        } else if (cpuAbi.contains(StringDecoder._se_v1("").intern())) {
            cpu = cpu + StringDecoder._se_v1("").intern();
        } else {
            cpu = cpu + StringDecoder._se_v1("").intern();
        }

        return cpu;
    }

    /**
     * Decides rootedness by checking whether a file exists under any of six directory prefixes,
     * and remembers the answer for the rest of the process.
     */
    static class RootDetector {
        /**
         * Tri-state memo: -1 unknown, 1 rooted, 0 not rooted; only -1 triggers the file checks.
         */
        private static int rootCheckState = -1;

        public static boolean isRooted() {
            if (rootCheckState == 1) {
                return true;
            } else if (rootCheckState == 0) {
                return false;
            } else {
                String[] paths = new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};

                try {
                    for (int i = 0; i < paths.length; ++i) {
                        // The same decoded suffix is appended to each prefix, and the loop stops
                        // at the first path that exists.
                        File f = new File(paths[i] + StringDecoder._se_v1("").intern());
                        if (f.exists()) {
                            rootCheckState = 1;
                            return true;
                        }
                    }
                } catch (Throwable e) {
                    DebugLog.logWarn(StringDecoder._se_v1("").intern() + e.getMessage());
                }

                // Also reached after an exception, so a failed check is stored as 0 and never
                // retried.
                rootCheckState = 0;
                return false;
            }
        }
    }

    /**
     * True only with the permission granted and a connected active network whose type name equals
     * a decoded string, ignoring case; a null ConnectivityManager throws inside the try and is
     * logged, giving false.
     */
    public static boolean isWifi(Context context) {
        try {
            if (DebugLog.hasPermission(context, StringDecoder._se_v1("").intern())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (null != activeNetInfo && activeNetInfo.isConnected()) {
                    String typeName = activeNetInfo.getTypeName();
                    return StringDecoder._se_v1("").intern().equalsIgnoreCase(typeName);
                }
            }
        } catch (Throwable e) {
            DebugLog.logException(StringDecoder._se_v1("").intern(), e);
        }

        return false;
    }

    /**
     * Formats free space and total capacity of the data partition in decimal megabytes (division
     * by 1,000,000), joined by a decoded separator with the free figure first. Exceptions from
     * StatFs are not caught here and reach the caller.
     */
    public static String getDataStorageSummary() {
        long dataMbytes = getDataTotalSize() / 1000000L;
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = (long) stat.getBlockSize();
        long availableBlocks = (long) stat.getAvailableBlocks();
        // Example: a block size of 4096 and 500,000 available blocks give 2,048,000,000 bytes, or
        // 2048.
        long availableMbytes = blockSize * availableBlocks / 1000000L;
        return availableMbytes + StringDecoder._se_v1("").intern() + dataMbytes;
    }

    /**
     * Returns one of two decoded names when the active type name matches it case-insensitively,
     * otherwise the raw type name; null when either permission is missing, nothing is connected,
     * the type name is null, or an exception occurs.
     */
    public static String getNetworkTypeName(Context context) {
        String mobile = StringDecoder._se_v1("").intern();
        String wifi = StringDecoder._se_v1("").intern();
        String ret = null;

        try {
            // Both permissions must be granted; a failure of either one logs an error and leaves
            // the result null.
            if (DebugLog.hasPermission(context, StringDecoder._se_v1("").intern()) && DebugLog.hasPermission(context, StringDecoder._se_v1("").intern())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (null != activeNetInfo && activeNetInfo.isConnected()) {
                    String typeName = activeNetInfo.getTypeName();
                    if (typeName != null) {
                        if (wifi.equalsIgnoreCase(typeName)) {
                            ret = wifi;
                        } else if (mobile.equalsIgnoreCase(typeName)) {
                            ret = mobile;
                        } else {
                            ret = typeName;
                        }
                    }
                }
            } else {
                DebugLog.logError(StringDecoder._se_v1("").intern());
            }
        } catch (Throwable e) {
            DebugLog.logError(e);
        }

        return ret;
    }

    /**
     * Total size of the data partition in bytes, computed as block size times block count;
     * getDataStorageSummary relies on it for the total figure.
     */
    public static long getDataTotalSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = (long) stat.getBlockSize();
        long totalBlocks = (long) stat.getBlockCount();
        return blockSize * totalBlocks;
    }

    /**
     * Lazily fills one shared DisplayMetrics from the default display, reaching the WindowManager
     * through the application context.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(StringDecoder._se_v1("").intern());
            Display display = wm.getDefaultDisplay();
            // When the default display is null the metrics stay at their default values and that
            // object is still cached, so later calls do not try again.
            if (display != null) {
                display.getMetrics(displayMetrics);
            }
        }

        return displayMetrics;
    }

    /**
     * Reads the first line of a file, splits it with a decoded regex and treats the second token
     * as a kilobyte count, converting it to bytes.
     */
    public static long getTotalMemory() {
        // The cache is trusted only when positive, so a zero from a failed read is not kept as an
        // answer.
        if (cachedTotalMemory > 0L) {
            return cachedTotalMemory;
        } else {
            long totalMemory = 0L;
            String memoryFilePath = StringDecoder._se_v1("").intern();
            BufferedReader bufferedReader = null;

            String[] array;
            try {
                bufferedReader = new BufferedReader(new FileReader(memoryFilePath), 8192);
                String firstLine = bufferedReader.readLine();
                if (firstLine != null) {
                    array = firstLine.split(StringDecoder._se_v1("").intern());
                    // Example: a second token of "2048" gives 2048 * 1024 = 2,097,152 bytes; the
                    // multiply happens in long so large counts do not wrap.
                    totalMemory = (long) Integer.valueOf(array[1]) * 1024L;
                }
            } catch (IOException e) {
                DebugLog.logWarn(StringDecoder._se_v1("").intern() + e.getMessage());
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Throwable ignored) {
                    }
                }

            }

            // Stored even when zero; the positive-only check above means a zero here is recomputed
            // on the next call.
            cachedTotalMemory = totalMemory;
            return totalMemory;
        }
    }

    /**
     * Only reports whether the system returned a sensor service object; it does not look at which
     * sensors exist.
     */
    public static boolean hasSensorManager(Context context) {
        SensorManager sensorService = (SensorManager) context.getSystemService(StringDecoder._se_v1("").intern());
        return sensorService != null;
    }

    /**
     * Returns 1 or 0 from RootDetector, which keeps its own memo, so repeated calls after the
     * first do no file checks.
     */
    public static int getRootState(Context context) {
        if (rootState >= 0) {
            return rootState;
        } else {
            try {
                if (RootDetector.isRooted()) {
                    return 1;
                }
            } catch (Throwable e) {
                DebugLog.logException(StringDecoder._se_v1("").intern(), e);
            }

            return 0;
        }
    }

    /**
     * Compares the external storage state with a decoded state name; any exception logs and
     * returns false.
     */
    public static boolean isExternalStorageMounted() {
        try {
            String state = Environment.getExternalStorageState();
            return StringDecoder._se_v1("").intern().equals(state);
        } catch (Throwable e) {
            DebugLog.logException(StringDecoder._se_v1("").intern(), e);
            return false;
        }
    }

    /**
     * Despite its name, the value is the boot instant in wall-clock seconds since the epoch: the
     * current time minus the time elapsed since boot.
     */
    public static String getUptime() {
        try {
            long time = System.currentTimeMillis();
            // Example: currentTimeMillis of 5,000,000 and elapsedRealtime of 1,500,000 give a boot
            // time of 3,500,000 ms, formatted as 3500.
            long bootTime = time - SystemClock.elapsedRealtime();
            double uptime = (double) bootTime / 1000.0D;
            NumberFormat formatter = NumberFormat.getInstance();
            // Grouping is turned off so large values print as plain digits without locale
            // separators; fraction digits still follow the default locale format.
            formatter.setGroupingUsed(false);
            return formatter.format(uptime);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Returns free and total external storage in decimal megabytes, free first, joined by a
     * decoded separator; null when the permission is missing, the storage state does not match,
     * the path is null or an exception is thrown.
     */
    public static String getExternalStorageInfo(Context context) {
        try {
            if (!DebugLog.hasPermission(context, StringDecoder._se_v1("").intern())) {
                DebugLog.logWarn(StringDecoder._se_v1("").intern());
                return null;
            }

            String state = Environment.getExternalStorageState();
            if (state == null || !state.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }

            File root = Environment.getExternalStorageDirectory();
            String path = root.getPath();
            if (path != null) {
                StatFs stat = new StatFs(path);
                // Total is divided down to megabytes here, while free stays in bytes until it is
                // formatted; each cast to long before multiplying keeps the product from
                // overflowing int.
                long totalSize = (long) stat.getBlockCount() * (long) stat.getBlockSize() / 1000000L;
                long freeSize = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
                return String.valueOf(freeSize / 1000000L) + StringDecoder._se_v1("").intern() + totalSize;
            }
        } catch (Throwable e) {
            DebugLog.logException(StringDecoder._se_v1("").intern(), e);
        }

        return null;
    }

    public static int getStubInt(Context context) {
        return 0;
    }

    public static String getStubString() {
        return "";
    }

    /**
     * Maps the device to a brand string. A manufacturer substring test goes first; otherwise only
     * the first list entry is examined by an ordered chain of substring tests, and the first match
     * returns. Some branches return the tested string itself and others return a different decoded
     * value.
     */
    private static String resolveBrand(List<String> systemFeatures) {
        String manufacturer = Build.MANUFACTURER;
        String manufacturerKey = StringDecoder._se_v1("").intern();
        boolean manufacturerMatches = manufacturer.toLowerCase().contains(manufacturerKey);
        String manufacturerBrand = StringDecoder._se_v1("").intern();
        // Build.MANUFACTURER is lowercased before the test, so the decoded key must be lowercase
        // to ever match.
        if (manufacturerMatches) {
            return manufacturerBrand;
        }
        // An empty list gives the default brand without any further checks.
        int knownPrefix = systemFeatures.size();
        String defaultBrand = StringDecoder._se_v1("").intern();
        if (knownPrefix == 0) {
            return defaultBrand;
        }
        // Only index 0 is examined; any later entries in the list are ignored.
        String feature = systemFeatures.get(0);
        String brand = StringDecoder._se_v1("").intern();
        if (feature.contains(brand)) {
            return brand;
        }
        if (feature.contains(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        }
        if (feature.contains(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        }
        // When the entry contains either of these two strings, the whole chain below is skipped
        // and the fixed value at the end of the method is returned.
        if (!feature.contains(StringDecoder._se_v1("").intern()) && !feature.contains(StringDecoder._se_v1("").intern())) {
            if (feature.contains(StringDecoder._se_v1("").intern())) {
                return StringDecoder._se_v1("").intern();
            }
            // This branch refines the result using DeviceInfos.getDM(): two substrings of that
            // value are tried in order before it falls back to the matched string itself.
            String dmBrand = StringDecoder._se_v1("").intern();
            if (feature.contains(dmBrand)) {
                String dmm = DeviceInfos.getDM();
                String dmModel = StringDecoder._se_v1("").intern();
                if (dmm.contains(dmModel)) {
                    return dmModel;
                }
                if (DeviceInfos.getDM().contains(StringDecoder._se_v1("").intern())) {
                    return StringDecoder._se_v1("").intern();
                }
                return dmBrand;
            }
            brand = StringDecoder._se_v1("").intern();
            if (feature.contains(brand)) {
                return brand;
            }
            brand = StringDecoder._se_v1("").intern();
            if (feature.contains(brand)) {
                return brand;
            }
            if (feature.contains(StringDecoder._se_v1("").intern())) {
                return StringDecoder._se_v1("").intern();
            }
            brand = StringDecoder._se_v1("").intern();
            if (feature.contains(brand)) {
                return brand;
            }
            if (feature.contains(StringDecoder._se_v1("").intern())) {
                return StringDecoder._se_v1("").intern();
            }
            if (feature.contains(StringDecoder._se_v1("").intern())) {
                return StringDecoder._se_v1("").intern();
            }
            if (feature.contains(StringDecoder._se_v1("").intern())) {
                return StringDecoder._se_v1("").intern();
            }
            brand = StringDecoder._se_v1("").intern();
            if (feature.contains(brand)) {
                return brand;
            }
            if (feature.contains(StringDecoder._se_v1("").intern())) {
                return StringDecoder._se_v1("").intern();
            }
            brand = StringDecoder._se_v1("").intern();
            if (feature.contains(brand)) {
                return brand;
            }
            brand = StringDecoder._se_v1("").intern();
            if (feature.contains(brand)) {
                return brand;
            }
            brand = StringDecoder._se_v1("").intern();
            if (feature.contains(brand)) {
                return brand;
            }
            if (feature.contains(StringDecoder._se_v1("").intern())) {
                return StringDecoder._se_v1("").intern();
            }
            if (manufacturer.toLowerCase().contains(manufacturerKey)) {
                return manufacturerBrand;
            }
            return defaultBrand;
        }
        // Reached only through the early exclusion test above, never after the long chain, which
        // always returns inside its block.
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Supplies the list that resolveBrand reads; a new list is built on each call.
     */
    private static List<String> getBrandCandidates(Context context) {
        return new ArrayList<>();
    }

    /**
     * Asks ActivityManager for a fresh MemoryInfo snapshot and returns availMem in bytes; a null
     * service makes the call throw, and this method does not catch that.
     */
    private static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static boolean isSupported(Context context) {
        return true;
    }

    /**
     * Creates the single CpuInfo under the class lock on first use; since every CpuInfo method is
     * static, the instance carries no data of its own.
     */
    private static synchronized CpuInfo getCpuInfo(Context context) {
        if (cpuInfo == null) {
            cpuInfo = new CpuInfo();
        }

        return cpuInfo;
    }

    /**
     * False for an empty ABI, for an ABI whose lowercased form contains either of two decoded
     * substrings, or on any exception; true otherwise.
     */
    public static boolean isArmCpu() {
        try {
            String cpuAbi = Build.CPU_ABI;
            if (TextUtils.isEmpty(cpuAbi)) {
                return false;
            }

            return !cpuAbi.toLowerCase().contains(StringDecoder._se_v1("").intern())
                    && !cpuAbi.toLowerCase().contains(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Computed once and kept in emulatorFlag; since isSupported returns true, the result comes
     * down to whether isArmCpu is false.
     */
    public static boolean isEmulator(Context context) {
        if (emulatorFlag == null) {
            emulatorFlag = !isArmCpu() || !isSupported(context);
        }
        return emulatorFlag;
    }

    /**
     * Resolves the brand once and keeps it in cachedBrand, so the candidate list and the
     * resolveBrand chain run only while the cache is null.
     */
    public static String getBrand(Context context) {
        if (cachedBrand == null) {
            List<String> brands = getBrandCandidates(context);
            cachedBrand = resolveBrand(brands);
        }

        return cachedBrand;
    }

    public static String getStubText(Context context) {
        return "";
    }

    public static String getStubLabel(Context context) {
        return "";
    }

    /**
     * Synchronizes on the class so concurrent first calls store a single value; a null Build.MODEL
     * is kept as "" so the method never returns null.
     */
    public static String getModel() {
        synchronized (DeviceUtils.class) {
            if (cachedModel == null) {
                cachedModel = Build.MODEL;
                if (cachedModel == null) {
                    cachedModel = "";
                }
            }

            return cachedModel;
        }
    }

    /**
     * Formats available and total memory in decimal megabytes, available first; for example
     * 1,500,000,000 available bytes become 1500.
     */
    public static String getMemoryInfo(Context context) {
        long available = getAvailableMemory(context);
        long total = getTotalMemory();
        long availableMbytes = available / 1000000L;
        long totalMbytes = total / 1000000L;
        return availableMbytes + StringDecoder._se_v1("").intern() + totalMbytes;
    }

    /**
     * Builds a JSON object of CPU facts, adding each key only when its value passes its own check.
     * An exception at any step stops the remaining puts but keeps the keys already added, and the
     * object is always returned.
     */
    public static JSONObject getSystemStatsJson(Context context) {
        JSONObject obj = new JSONObject();

        try {
            getCpuInfo(context);
            long maxFrequency = CpuInfo.getMaxFrequency();
            // getMaxFrequency scales its parsed number by 1000, so dividing by 1,000,000 nets the
            // raw number divided by 1000: an output of 1800000 is stored as 1800.
            if (maxFrequency > 0) {
                obj.put(StringDecoder._se_v1("").intern(), maxFrequency / 1000000);
            }

            getCpuInfo(context);
            int minFrequency = CpuInfo.getMinFrequency();
            if (minFrequency > 0) {
                obj.put(StringDecoder._se_v1("").intern(), minFrequency / 1000000);
            }

            getCpuInfo(context);
            int coreCount = CpuInfo.getCoreCount();
            if (coreCount > 0) {
                obj.put(StringDecoder._se_v1("").intern(), coreCount);
            }

            getCpuInfo(context);
            String cpuModel = CpuInfo.getCpuModel();
            // Both a null model and an empty model leave the key out; the model file is then read
            // a second time for the value that is stored.
            if (cpuModel != null && cpuModel.length() != 0) {
                String modelKey = StringDecoder._se_v1("").intern();
                getCpuInfo(context);
                obj.put(modelKey, CpuInfo.getCpuModel());
            }

            // Unlike the other keys, hardware is added with no check, so it is stored even when
            // the reader returns "".
            String hardwareKey = StringDecoder._se_v1("").intern();
            getCpuInfo(context);
            obj.put(hardwareKey, CpuInfo.getCpuHardware());
        } catch (Throwable e) {
            DebugLog.logException(StringDecoder._se_v1("").intern(), e);
        }

        return obj;
    }

    /**
     * Joins the integer type codes of all sensors with a decoded separator, placing it only
     * between items; returns "" when there is no manager, the list is null, or an exception
     * occurs.
     */
    public static String getSensorTypes(Context context) {
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (sensorManager != null) {
                List sensorList = sensorManager.getSensorList(-1);
                if (sensorList != null) {
                    StringBuilder builder = new StringBuilder();

                    for (int i = 0; i < sensorList.size(); ++i) {
                        builder.append(((Sensor) sensorList.get(i)).getType());
                        // Example: sensors of types 1, 4 and 5 give "1", separator, "4",
                        // separator, "5", with nothing after the last code.
                        if (i != sensorList.size() - 1) {
                            builder.append(StringDecoder._se_v1("").intern());
                        }
                    }

                    return builder.toString();
                }
            }
        } catch (Throwable e) {
            DebugLog.logException(StringDecoder._se_v1("").intern(), e);
        }

        return "";
    }

    /**
     * Returns one JSON object per sensor with its name and vendor under decoded keys; null when
     * there is no manager, the list is null or empty, or an exception occurs, so callers must
     * handle null rather than an empty array.
     */
    public static JSONArray getSensorDetails(Context context) {
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (sensorManager != null) {
                List sensorList = sensorManager.getSensorList(-1);
                if (sensorList != null && sensorList.size() > 0) {
                    JSONArray arr = new JSONArray();

                    for (int i = 0; i < sensorList.size(); ++i) {
                        Sensor sensor = (Sensor) sensorList.get(i);
                        JSONObject obj = new JSONObject();
                        obj.put(StringDecoder._se_v1("").intern(), sensor.getName());
                        obj.put(StringDecoder._se_v1("").intern(), sensor.getVendor());
                        arr.put(obj);
                    }

                    return arr;
                }
            }
        } catch (Throwable e) {
            DebugLog.logWarn(StringDecoder._se_v1("").intern() + e.toString());
        }

        return null;
    }

    /**
     * Reads PowerManager.isScreenOn; a null service or any other failure is logged and reported as
     * false.
     */
    public static boolean isScreenOn2(Context context) {
        boolean result = false;

        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(StringDecoder._se_v1("").intern());
            result = powerManager.isScreenOn();
        } catch (Throwable e) {
            DebugLog.logException(StringDecoder._se_v1("").intern(), e);
        }

        return result;
    }

    /**
     * Reads the current battery broadcast and returns a second integer extra only when the first
     * extra equals 2 or 5; otherwise, and on failure, it returns -1.
     */
    public static int getChargingState(Context context) {
        int chargingState = -1;
        try {
            IntentFilter filter = new IntentFilter(StringDecoder._se_v1("").intern());
            Intent batteryStatus = null;
            // From API 33 a receiver registration must carry an export flag; 4 is
            // Context.RECEIVER_NOT_EXPORTED.
            if (Build.VERSION.SDK_INT >= 33) {
                batteryStatus = context.registerReceiver(noopReceiver, filter, 4);
            } else {
                batteryStatus = context.registerReceiver(noopReceiver, filter);
            }
            int pluggedStatus = batteryStatus.getIntExtra(StringDecoder._se_v1("").intern(), -1);
            // A missing first extra defaults to -1 and is not one of the accepted values, so the
            // result stays -1.
            if (pluggedStatus == 2 || pluggedStatus == 5) {
                chargingState = batteryStatus.getIntExtra(StringDecoder._se_v1("").intern(), -1);
            }
        } catch (Throwable e) {
            DebugLog.logException(StringDecoder._se_v1("").intern(), e);
        } finally {
            // Always unregisters the shared receiver, even after a failed registration, and
            // ignores the error this raises when nothing was registered.
            try {
                context.unregisterReceiver(noopReceiver);
            } catch (Throwable ignored) {
            }

        }

        return chargingState;
    }


    /**
     * Returns TelephonyManager.getNetworkType as a boxed int, or null when the service is missing
     * or the call throws, so callers can tell "unknown" apart from a real type code.
     */
    public static Integer getNetworkType(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (manager != null) {
                return manager.getNetworkType();
            }
        } catch (Throwable e) {
            DebugLog.logWarn(StringDecoder._se_v1("").intern());
        }

        return null;
    }

    /**
     * Static readers for CPU facts taken from spawned commands and text files; each swallows its
     * own errors and returns 0, 1 or "" instead.
     */
    static class CpuInfo {
        /**
         * Runs a two-part command, reads its whole output, trims it and parses it as an int, then
         * multiplies by 1000 in long arithmetic; a failed start, read or parse leaves freq at 0
         * and the result at 0.
         */
        static long getMaxFrequency() {
            String TAG = StringDecoder._se_v1("").intern();
            int freq = 0;
            InputStream inputStream = null;

            try {
                String TAG2 = "";
                String[] cmd = new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
                ProcessBuilder executor = new ProcessBuilder(cmd);
                Process process = executor.start();
                inputStream = process.getInputStream();
                // Output is read in 24-byte chunks, each converted to text and appended in order
                // before the combined string is parsed.
                byte[] re = new byte[24];

                while (inputStream.read(re) != -1) {
                    TAG2 = TAG2 + new String(re);
                }

                TAG2 = TAG2.trim();
                if (TAG2.length() > 0) {
                    // Output that is not a plain integer after trimming throws
                    // NumberFormatException, which the Throwable catch turns into a logged 0.
                    freq = Integer.valueOf(TAG2);
                }
            } catch (Throwable e) {
                DebugLog.logException(StringDecoder._se_v1("").intern(), e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {
                        DebugLog.logWarn(TAG + closeError.getMessage());
                    }
                }

            }

            // The 1000L literal makes the product long, so an int frequency such as 2,000,000
            // becomes 2,000,000,000 without wrapping.
            return 1000L * freq;
        }

        /**
         * Counts the entries of a directory whose names match a decoded regex.
         */
        static int getCoreCount() {
            try {
                class CpuCoreFilter implements FileFilter {
                    CpuCoreFilter() {
                    }

                    @Override
                    public boolean accept(File pathname) {
                        if (Pattern.matches(StringDecoder._se_v1("").intern(), pathname.getName())) {
                            return true;
                        }

                        return false;
                    }
                }

                File cpuDevice = new File(StringDecoder._se_v1("").intern());
                File[] fs = cpuDevice.listFiles(new CpuCoreFilter());
                // A null listing, as for a directory that is missing or unreadable, is reported as
                // 1 core, while an existing directory with no matching entries gives 0.
                return fs != null ? fs.length : 1;
            } catch (Throwable e) {
                e.printStackTrace();
                return 1;
            }
        }

        /**
         * Same command-and-parse flow as getMaxFrequency, but it decodes the output with a named
         * charset, catches only IOException, and scales by 1000 in int arithmetic.
         */
        static int getMinFrequency() {
            String TAG = StringDecoder._se_v1("").intern();
            int freq = 0;
            InputStream inputStream = null;

            try {
                String output = "";
                String[] cmd = new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
                ProcessBuilder executor = new ProcessBuilder(cmd);
                Process p1 = executor.start();
                inputStream = p1.getInputStream();
                byte[] re = new byte[24];

                while (inputStream.read(re) != -1) {
                    // The charset name is itself decoded; an unsupported name raises
                    // UnsupportedEncodingException, an IOException, so it is logged and the result
                    // stays 0.
                    output = output + new String(re, StringDecoder._se_v1("").intern());
                }

                output = output.trim();
                if (output.length() > 0) {
                    freq = Integer.valueOf(output);
                }
            } catch (IOException e) {
                DebugLog.logException(StringDecoder._se_v1("").intern(), e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {
                        DebugLog.logWarn(TAG + closeError.getMessage());
                    }
                }

            }

            return 1000 * freq;
        }

        /**
         * Reads only the first line of a file and returns the part after the first match of a
         * decoded separator regex; an empty first line or any failure gives "".
         */
        static String getCpuModel() {
            String TAG = StringDecoder._se_v1("").intern();
            String CPU_MODEL = "";
            BufferedReader reader = null;

            String[] array;
            try {
                reader = new BufferedReader(new FileReader(StringDecoder._se_v1("").intern()));
                String line = reader.readLine();
                if (TextUtils.isEmpty(line)) {
                    return CPU_MODEL;
                }

                // The limit of 2 keeps any later separators inside the value. When the line has no
                // separator, the single-element array makes the index 1 access throw, and the
                // catch below returns "".
                array = line.split(StringDecoder._se_v1("").intern(), 2);
                if (array.length > 0) {
                    CPU_MODEL = array[1];
                }
            } catch (Throwable e) {
                DebugLog.logException(StringDecoder._se_v1("").intern(), e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable closeError) {
                        DebugLog.logWarn(TAG + closeError.getMessage());
                    }
                }

            }

            return CPU_MODEL;
        }

        /**
         * Scans a file line by line for the first line whose key part, trimmed and lowercased,
         * starts with a decoded prefix, and returns that line's value; the end of the file without
         * a match gives "".
         */
        static String getCpuHardware() {
            String TAG = StringDecoder._se_v1("").intern();
            String CPU_HARDWARE = "";
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new FileReader(StringDecoder._se_v1("").intern()));

                String line;
                String[] array;
                // The early return inside the loop still runs the finally block, so the reader is
                // closed whether or not a match was found.
                do {
                    if ((line = reader.readLine()) == null) {
                        return CPU_HARDWARE;
                    }
                } while ((array = line.split(StringDecoder._se_v1("").intern(), 2)) == null || !array[0].trim().toLowerCase().startsWith(StringDecoder._se_v1("").intern()));

                // The value after the separator is returned untrimmed, so any leading spaces stay
                // in the result; a matching line with no separator makes this index throw and the
                // logged result stays "".
                CPU_HARDWARE = array[1];
            } catch (Throwable e) {
                DebugLog.logException(StringDecoder._se_v1("").intern(), e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable closeError) {
                        DebugLog.logWarn(TAG);
                    }
                }

            }

            return CPU_HARDWARE;
        }
    }
}
