/*
 * Gathers device, process, memory, storage and network facts through static methods. Most methods
 * catch their own failures and return a fixed value instead: a fallback string, 0, -1 or -2.
 * getDeviceId tries the providers in idProviders in list order and returns the first non-empty
 * identifier. The memory and storage methods turn kilobyte or block counts into bytes, doing the
 * arithmetic in long. Apart from the three static tables, no state is shared. The two
 * external-cache size methods take their context from ContextHolder, so that holder must be set
 * before they are called.
 */
package com.tencent.bugly.proguard;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Static helpers only; every member is static, so nothing here depends on an instance.
 */
public class AppStateUtil {
    public static final int bytesPerKb = 1024;
    /**
     * Candidate paths for isRooted; the scan stops at the first one that exists, so order affects
     * only how many file checks run.
     */
    public static final String[] rootPaths = {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
    /**
     * Built by double-brace initialization, so the map is an anonymous HashMap subclass. Its keys
     * are the codes returned by TelephonyManager.getNetworkType(), and getNetworkId uses the value
     * as a display name. A code that is missing here makes getNetworkId report the number itself.
     */
    public static final Map<Integer, String> networkTypeNames = new HashMap<Integer, String>() {
        {
            put(1, StringDecoder._se_v1("").intern());
            put(2, StringDecoder._se_v1("").intern());
            put(3, StringDecoder._se_v1("").intern());
            put(8, StringDecoder._se_v1("").intern());
            put(9, StringDecoder._se_v1("").intern());
            put(10, StringDecoder._se_v1("").intern());
            put(4, StringDecoder._se_v1("").intern());
            put(5, StringDecoder._se_v1("").intern());
            put(6, StringDecoder._se_v1("").intern());
            put(7, StringDecoder._se_v1("").intern());
            put(11, StringDecoder._se_v1("").intern());
            put(12, StringDecoder._se_v1("").intern());
            put(13, StringDecoder._se_v1("").intern());
            put(14, StringDecoder._se_v1("").intern());
            put(15, StringDecoder._se_v1("").intern());
        }
    };
    /**
     * The order of this list is the priority order for getDeviceId: the first provider that
     * returns a non-empty string wins. Adding, removing or reordering entries changes which
     * identifier is reported.
     */
    public static final ArrayList<DeviceIdProvider> idProviders = new ArrayList<DeviceIdProvider>() {
        {
            add(new PrefixedIdProvider());
            add(new PrefixedSerialProvider());
            add(new EncodedIdProvider());
            add(new CompositeSuffixIdProvider());
            add(new SuffixedIdProvider());
            add(new PrefixedKeyProvider());
            add(new PrefixedTokenProvider());
            add(new CompositeIdProvider());
            add(new CompositeAltIdProvider());
            add(new CompositeTripleIdProvider());
            add(new PrefixedAltIdProvider());
            add(new ConcatenatedIdProvider());
        }
    };

    /**
     * Strategy type for one way of forming a device identifier from system properties.
     * Implementations return null or an empty string when their source is unavailable, and
     * getDeviceId then moves on to the next provider.
     */
    public static abstract class DeviceIdProvider {
        public abstract String getIdentifier(Context context);

        public DeviceIdProvider() {
        }
    }

    public static class PrefixedKeyProvider extends DeviceIdProvider {
        public PrefixedKeyProvider() {
            super();
        }

        @Override // com.tencent.bugly.proguard.AppStateUtil.DeviceIdProvider
        public String getIdentifier(Context context) {
            // Reads one property through CommonUtils. The value is rejected when it is blank or
            // equals a sentinel string, so only a real value gets prefixed.
            String systemProperty = CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CommonUtils.isBlank(systemProperty) || systemProperty.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }
            // Tags the value with a fixed prefix so that identifiers from different providers stay
            // distinct once returned by getDeviceId.
            return StringDecoder._se_v1("").intern() + systemProperty;
        }
    }

    public static class PrefixedTokenProvider extends DeviceIdProvider {
        public PrefixedTokenProvider() {
            super();
        }

        @Override // com.tencent.bugly.proguard.AppStateUtil.DeviceIdProvider
        public String getIdentifier(Context context) {
            // Same gate as PrefixedKeyProvider, with its own property and prefix; hasAlternateId
            // calls this provider directly.
            String systemProperty = CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CommonUtils.isBlank(systemProperty) || systemProperty.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }
            return StringDecoder._se_v1("").intern() + systemProperty;
        }
    }

    public static class ConcatenatedIdProvider extends DeviceIdProvider {
        public ConcatenatedIdProvider() {
            super();
        }

        @Override // com.tencent.bugly.proguard.AppStateUtil.DeviceIdProvider
        public String getIdentifier(Context context) {
            // Nothing gates this join, and Java string concatenation never yields null.
            // getDeviceId therefore passes over this last provider only when the joined text is
            // empty.
            return CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern()) + StringDecoder._se_v1("").intern() + CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
        }
    }

    public static class PrefixedAltIdProvider extends DeviceIdProvider {
        public PrefixedAltIdProvider() {
            super();
        }

        @Override // com.tencent.bugly.proguard.AppStateUtil.DeviceIdProvider
        public String getIdentifier(Context context) {
            String systemProperty = CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CommonUtils.isBlank(systemProperty) || systemProperty.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }
            return StringDecoder._se_v1("").intern() + systemProperty;
        }
    }

    public static class CompositeIdProvider extends DeviceIdProvider {
        public CompositeIdProvider() {
            super();
        }

        @Override // com.tencent.bugly.proguard.AppStateUtil.DeviceIdProvider
        public String getIdentifier(Context context) {
            // The first property acts as the gate, and a second property is appended after a
            // separator without its own blank check.
            String systemProperty = CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CommonUtils.isBlank(systemProperty) || systemProperty.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }
            // Result shape is prefix + gating value + separator + second property.
            return StringDecoder._se_v1("").intern() + systemProperty + StringDecoder._se_v1("").intern() + CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
        }
    }

    public static class CompositeAltIdProvider extends DeviceIdProvider {
        public CompositeAltIdProvider() {
            super();
        }

        @Override // com.tencent.bugly.proguard.AppStateUtil.DeviceIdProvider
        public String getIdentifier(Context context) {
            String systemProperty = CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CommonUtils.isBlank(systemProperty) || systemProperty.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }
            return StringDecoder._se_v1("").intern() + systemProperty + StringDecoder._se_v1("").intern() + CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
        }
    }

    public static class CompositeTripleIdProvider extends DeviceIdProvider {
        public CompositeTripleIdProvider() {
            super();
        }

        @Override // com.tencent.bugly.proguard.AppStateUtil.DeviceIdProvider
        public String getIdentifier(Context context) {
            String systemProperty = CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CommonUtils.isBlank(systemProperty) || systemProperty.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }
            return StringDecoder._se_v1("").intern() + systemProperty + StringDecoder._se_v1("").intern() + CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
        }
    }

    public static class PrefixedSerialProvider extends DeviceIdProvider {
        public PrefixedSerialProvider() {
            super();
        }

        @Override // com.tencent.bugly.proguard.AppStateUtil.DeviceIdProvider
        public String getIdentifier(Context context) {
            // Gate-then-prefix pattern, the same as PrefixedKeyProvider but with its own property
            // name and prefix.
            String systemProperty = CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CommonUtils.isBlank(systemProperty) || systemProperty.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }
            return StringDecoder._se_v1("").intern() + systemProperty;
        }
    }

    public static class CompositeSuffixIdProvider extends DeviceIdProvider {
        public CompositeSuffixIdProvider() {
            super();
        }

        @Override // com.tencent.bugly.proguard.AppStateUtil.DeviceIdProvider
        public String getIdentifier(Context context) {
            // Composite form like CompositeIdProvider; only the first property is checked before
            // the second is appended.
            String systemProperty = CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CommonUtils.isBlank(systemProperty) || systemProperty.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }
            return StringDecoder._se_v1("").intern() + systemProperty + StringDecoder._se_v1("").intern() + CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
        }
    }

    public static class EncodedIdProvider extends DeviceIdProvider {
        public EncodedIdProvider() {
            super();
        }

        @Override // com.tencent.bugly.proguard.AppStateUtil.DeviceIdProvider
        public String getIdentifier(Context context) {
            // The first property is only a presence check; the returned identifier comes from a
            // second property.
            String systemProperty = CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CommonUtils.isBlank(systemProperty) || systemProperty.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }
            String systemProperty2 = CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            // The result is whatever StringConcatUtil2.concat forms from the prefix and the second
            // property; the gating value is not part of it.
            return StringConcatUtil2.concat(StringDecoder._se_v1("").intern(), systemProperty2);
        }
    }

    public static class PrefixedIdProvider extends DeviceIdProvider {
        public PrefixedIdProvider() {
            super();
        }

        @Override // com.tencent.bugly.proguard.AppStateUtil.DeviceIdProvider
        public String getIdentifier(Context context) {
            // Head of idProviders, so when its property passes the gate this value is what
            // getDeviceId returns.
            String systemProperty = CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CommonUtils.isBlank(systemProperty) || systemProperty.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }
            return StringDecoder._se_v1("").intern() + systemProperty;
        }
    }

    public static class SuffixedIdProvider extends DeviceIdProvider {
        public SuffixedIdProvider() {
            super();
        }

        @Override // com.tencent.bugly.proguard.AppStateUtil.DeviceIdProvider
        public String getIdentifier(Context context) {
            // The checked property decides whether to answer, but the returned string is built
            // from a different property read on the next lines.
            String systemProperty = CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CommonUtils.isBlank(systemProperty) || systemProperty.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }
            return StringDecoder._se_v1("").intern() + CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Returns Build.MODEL. On any Throwable it returns a fallback string instead of propagating.
     */
    public static String getDeviceModel() {
        try {
            return Build.MODEL;
        } catch (Throwable th) {
            // printStackTrace runs only when logWarning returns false. Either way the same
            // fallback string is returned.
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
                return StringDecoder._se_v1("").intern();
            }
            return StringDecoder._se_v1("").intern();
        }
    }

    /**
     * Upper limit the Java heap may grow to, in bytes.
     */
    public static long getMaxJavaHeap() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getTotalJavaHeap() {
        return Runtime.getRuntime().totalMemory();
    }

    /**
     * Bytes in use: heap currently reserved minus its free part. For example, 64 MB reserved with
     * 20 MB free gives 44 MB.
     */
    public static long getUsedJavaHeap() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    /**
     * The context argument plays no part in the result, which depends only on Runtime heap
     * figures.
     */
    public static boolean isMemoryLow(Context context) {
        // Converts bytes to megabytes by dividing by 1048576 (1024 × 1024); the 1.0d factor makes
        // the division floating point.
        float maxMemory = (float) ((Runtime.getRuntime().maxMemory() * 1.0d) / 1048576.0d);
        float totalMemory = (float) ((Runtime.getRuntime().totalMemory() * 1.0d) / 1048576.0d);
        // Room the heap can still grow, not free memory inside it. For example, a 256 MB limit
        // with 250 MB reserved leaves 6 MB, so the method returns true.
        float remaining = maxMemory - totalMemory;
        BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[]{Float.valueOf(maxMemory)});
        BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[]{Float.valueOf(totalMemory)});
        BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[]{Float.valueOf(remaining)});
        // less than 10 MB of heap headroom left
        return remaining < 10.0f;
    }

    /**
     * Returns Build.VERSION.RELEASE, with the same fallback-on-Throwable pattern as
     * getDeviceModel.
     */
    public static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
                return StringDecoder._se_v1("").intern();
            }
            return StringDecoder._se_v1("").intern();
        }
    }

    /**
     * True if any path in rootPaths exists or if Build.TAGS contains a marker string. The path
     * scan always runs first.
     */
    public static boolean isRooted() {
        boolean found;
        int i = 0;
        while (true) {
            // Breaks at the first existing path. When the index reaches the end of the array,
            // found is false.
            if (i < rootPaths.length) {
                if (new File(rootPaths[i]).exists()) {
                    found = true;
                    break;
                }
                i++;
            } else {
                found = false;
                break;
            }
        }
        // Build.TAGS is null-checked before contains is called, so a missing tag string only
        // leaves the result to the path scan.
        String tags = Build.TAGS;
        return (tags != null && tags.contains(StringDecoder._se_v1("").intern())) || found;
    }

    /**
     * Reads a text file line by line and parses the first line that starts with a given prefix.
     * Returns that number times 1024, or 0 when no line matches or parsing fails.
     */
    public static long getKernelValue() {
        long value = 0;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(StringDecoder._se_v1("").intern()));
            for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                if (readLine.startsWith(StringDecoder._se_v1("").intern())) {
                    // Deletes every match of a regex from the line and parses the rest as a long.
                    // For example, a remainder of 2048 gives 2048 × 1024 = 2097152 bytes. Text
                    // that is not numeric throws NumberFormatException, which the catch below
                    // handles.
                    value = Long.parseLong(readLine.replaceAll(StringDecoder._se_v1("").intern(), ""));
                    break;
                }
            }
        } catch (Throwable th) {
            // The value stays 0 on failure, so the caller gets 0 rather than an exception.
            BuglyLog.logWarning(th);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable closeError) {
                    closeError.printStackTrace();
                }
            }
        }
        // Treats the parsed figure as kilobytes and converts it to bytes.
        return value * 1024;
    }

    /**
     * Names the current connection. Returns null when there is no active network and a fallback
     * string when it cannot be classified; a cellular type with no known name gives prefix +
     * numeric code + suffix.
     */
    public static String getNetworkId(Context context) {
        String prefix = StringDecoder._se_v1("").intern();
        String fallback = StringDecoder._se_v1("").intern();
        String result = fallback;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern())).getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return null;
            }
            // Type 1 is ConnectivityManager.TYPE_WIFI, which gets one fixed name with no further
            // lookup.
            if (activeNetworkInfo.getType() == 1) {
                return StringDecoder._se_v1("").intern();
            }
            // Type 0 is ConnectivityManager.TYPE_MOBILE; only in this case is TelephonyManager
            // asked for the cellular subtype.
            if (activeNetworkInfo.getType() == 0) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern());
                if (telephonyManager == null) {
                    return fallback;
                }
                int networkType = 0;
                String typeName = fallback;
                // Without the permission, networkType stays 0 and typeName stays the fallback. The
                // check below then sends the code to the numeric form, giving prefix + 0 + suffix.
                if (PermissionChecker2.hasPermission(context, StringDecoder._se_v1("").intern())) {
                    networkType = telephonyManager.getNetworkType();
                    typeName = networkTypeNames.get(Integer.valueOf(networkType));
                }
                result = typeName;
                // A code missing from networkTypeNames (for example 16) gives null here and also
                // takes the numeric path.
                if (typeName != null && !typeName.equals(fallback)) {
                    return typeName;
                }
                // types without a known name are reported by their numeric id
                return new StringBuilder(prefix).append(networkType).append(StringDecoder._se_v1("").intern()).toString();
            }
            // Any other connection type, such as Ethernet, falls through to the fallback string.
            return fallback;
        } catch (Exception e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
            // result holds the fallback until typeName has been assigned, so an exception returns
            // the fallback or the looked-up name.
            return result;
        }
    }

    /**
     * Builds a process name. When readProperties is set, two properties are tried in turn;
     * otherwise, or when both fail, a Java system property is used. Any Throwable returns the
     * fallback string.
     */
    public static String getProcessName(Context context, boolean readProperties) {
        String processName;
        String logPrefix = StringDecoder._se_v1("").intern();
        String fallback = StringDecoder._se_v1("").intern();
        String value = null;
        try {
            if (readProperties) {
                String property = CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
                // The second property is consulted only when the first is blank or equals the
                // fallback sentinel.
                if (CommonUtils.isBlank(property) || property.equals(fallback)) {
                    property = CommonUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
                }
                if (!CommonUtils.isBlank(property) && !property.equals(fallback)) {
                    BuglyLog.debugFor(AppStateUtil.class, logPrefix.concat(property));
                    // Keeps the text before the first match of the split regex. Note that
                    // String.split treats its argument as a regex, not a literal.
                    value = property.split(StringDecoder._se_v1("").intern())[0];
                }
                processName = value;
            } else {
                processName = null;
            }
            StringBuilder append = new StringBuilder().append("");
            if (processName == null) {
                // Reached when readProperties is false or neither property passed the checks.
                processName = System.getProperty(StringDecoder._se_v1("").intern());
            }
            return append.append(processName).toString();
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
                return fallback;
            }
            return fallback;
        }
    }

    /**
     * Returns Build.VERSION.SDK_INT, or -1 if reading it throws.
     */
    public static int getSdkVersion() {
        try {
            return Build.VERSION.SDK_INT;
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
                return -1;
            }
            return -1;
        }
    }

    public static String getEmptyString() {
        return "";
    }

    /**
     * Asks each provider in idProviders in turn and returns the first non-empty identifier.
     * Returns null only when every provider returns null or an empty string.
     */
    public static String getDeviceId(Context context) {
        Iterator<DeviceIdProvider> it = idProviders.iterator();
        while (it.hasNext()) {
            String identifier = it.next().getIdentifier(context);
            // TextUtils.isEmpty treats null and "" alike, so providers may report "absent" either
            // way.
            if (!TextUtils.isEmpty(identifier)) {
                return identifier;
            }
        }
        return null;
    }

    /**
     * Uses a new PrefixedKeyProvider directly, so the answer reflects only that provider, whatever
     * order idProviders has.
     */
    public static boolean hasDeviceId(Context context) {
        return !TextUtils.isEmpty(new PrefixedKeyProvider().getIdentifier(context));
    }

    /**
     * Same check as hasDeviceId, but against PrefixedTokenProvider.
     */
    public static boolean hasAlternateId(Context context) {
        return !TextUtils.isEmpty(new PrefixedTokenProvider().getIdentifier(context));
    }

    /**
     * Compares Environment.getExternalStorageState() with one expected state string. Returns false
     * on any Throwable.
     */
    public static boolean isExternalStorageMounted() {
        try {
            return Environment.getExternalStorageState().equals(StringDecoder._se_v1("").intern());
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
                return false;
            }
            return false;
        }
    }

    /**
     * Returns 0 when storage is not mounted and -2 when querying fails, so callers can tell
     * "absent" from "error".
     */
    public static long getExternalCacheTotalSize() {
        if (!isExternalStorageMounted()) {
            return 0L;
        }
        try {
            // Context comes from ContextHolder rather than a parameter. If getExternalCacheDir()
            // returns null, the resulting NullPointerException lands in the catch and gives -2.
            StatFs statFs = new StatFs(ContextHolder.getContext().getExternalCacheDir().getAbsolutePath());
            // The cast to long comes before the multiply, so large volumes do not overflow int.
            // For example, 3,000,000 blocks × 4096 bytes = 12,288,000,000, well beyond int range.
            return (long) statFs.getBlockCount() * statFs.getBlockSize();
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
                return -2L;
            }
            return -2L;
        }
    }

    /**
     * Free space usable by the app on the external cache volume. It uses the same 0 and -2
     * conventions as getExternalCacheTotalSize.
     */
    public static long getExternalCacheAvailableSize() {
        if (!isExternalStorageMounted()) {
            return 0L;
        }
        try {
            StatFs statFs = new StatFs(ContextHolder.getContext().getExternalCacheDir().getAbsolutePath());
            return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
                return -2L;
            }
            return -2L;
        }
    }

    /**
     * Returns this process's total PSS in bytes. ActivityManager is tried first and Debug.getPss()
     * is the fallback; if the ActivityManager service is null, the result is 0.
     */
    public static long getProcessMemory(Context context) {
        long pss;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (activityManager == null) {
                return 0L;
            }
            // Queries only the current pid, so the array has one entry and index 0 is this
            // process.
            pss = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()})[0].getTotalPss();
        } catch (Throwable th) {
            // Any Throwable from the ActivityManager path switches to Debug.getPss(), which also
            // reports kilobytes.
            pss = Debug.getPss();
        }
        // Kilobytes to bytes. For example, a PSS of 50,000 kB gives 51,200,000 bytes.
        return pss * 1024;
    }

    /**
     * Finds the first line of a text file that starts with a given prefix and returns its second
     * field in bytes. Returns 0 when no line matches and -2 on any Exception.
     */
    public static long getTotalMemory() {
        long total = 0;
        BufferedReader bufferedReader = null;
        try {
            // The file is opened through CommonUtils. If that returns null, the first readLine
            // throws NullPointerException, which the Exception handler turns into -2.
            bufferedReader = CommonUtils.openFileReaderAt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                } else if (readLine.startsWith(StringDecoder._se_v1("").intern())) {
                    // split uses a regex separator, and field 1 is read as kilobytes. For example,
                    // ["X", "3903128", "kB"] gives 3903128 × 1024 = 3996803072 bytes. A line with
                    // fewer fields throws ArrayIndexOutOfBoundsException and gives -2.
                    total = Long.parseLong(readLine.split(StringDecoder._se_v1("").intern())[1]) * 1024;
                    break;
                }
            }
        } catch (Exception e) {
            BuglyLog.logError(e);
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeError) {
                    if (!BuglyLog.logThrowable(LogState.WARN, closeError)) {
                        closeError.printStackTrace();
                    }
                }
            }
            // The reader is closed before returning, because the normal close further down is
            // skipped on this path.
            return -2L;
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeError) {
                    if (!BuglyLog.logWarning(closeError)) {
                        closeError.printStackTrace();
                    }
                }
            }
            throw th;
        }
        // Reached only after the loop ends normally; closing failures are logged and do not change
        // the result.
        try {
            bufferedReader.close();
        } catch (IOException e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        }
        return total;
    }

    /**
     * Reads three prefixed lines from a text file, converts each from kilobytes to bytes and
     * returns their sum. Returns -2 on any Exception; a line that never appears counts as 0.
     */
    public static long getMemInfoSum() {
        long firstAmount = 0;
        long secondAmount = 0;
        long thirdAmount = 0;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = CommonUtils.openFileReaderAt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            while (true) {
                String readLine = bufferedReader.readLine();
                // Stops at end of file or once all three amounts are non-zero. A line whose value
                // parses as 0 therefore does not count as found, and the loop keeps reading.
                if (readLine == null || (firstAmount != 0 && secondAmount != 0 && thirdAmount != 0)) {
                    break;
                }
                if (readLine.startsWith(StringDecoder._se_v1("").intern())) {
                    // A later line with the same prefix overwrites the earlier value, since each
                    // branch assigns rather than adds.
                    firstAmount = Long.parseLong(readLine.split(StringDecoder._se_v1("").intern())[1]) * 1024;
                } else if (readLine.startsWith(StringDecoder._se_v1("").intern())) {
                    secondAmount = Long.parseLong(readLine.split(StringDecoder._se_v1("").intern())[1]) * 1024;
                } else if (readLine.startsWith(StringDecoder._se_v1("").intern())) {
                    thirdAmount = Long.parseLong(readLine.split(StringDecoder._se_v1("").intern())[1]) * 1024;
                }
            }
        } catch (Exception e) {
            BuglyLog.logError(e);
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeError) {
                    if (!BuglyLog.logThrowable(LogState.WARN, closeError)) {
                        closeError.printStackTrace();
                    }
                }
            }
            return -2L;
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeError) {
                    if (!BuglyLog.logWarning(closeError)) {
                        closeError.printStackTrace();
                    }
                }
            }
            throw th;
        }
        // For example, 100, 200 and 300 kB give (100 + 200 + 300) × 1024 = 614400 bytes.
        long sum = firstAmount + secondAmount + thirdAmount;
        try {
            bufferedReader.close();
        } catch (IOException e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        }
        return sum;
    }

    /**
     * Total size of the data partition in bytes. Unlike the external-cache methods, failure
     * returns -1 here.
     */
    public static long getDataTotalSize() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            // Long multiply, for the same overflow reason as getExternalCacheTotalSize.
            return (long) statFs.getBlockCount() * statFs.getBlockSize();
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
                return -1L;
            }
            return -1L;
        }
    }

    /**
     * Bytes available to the app on the data partition: block size times available blocks, cast to
     * long first. Returns -1 on any Throwable.
     */
    public static long getDataAvailableSize() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
                return -1L;
            }
            return -1L;
        }
    }
}
