/*
 * Static helpers for the statistics module: random numbers, version parsing, hashing, gzip
 * decoding, proxy lookup, day boundaries and cached device and app values. Several values are
 * cached in static fields on first use: SDK versions per access id, the process name, the app
 * version, the network type, the last report time and the logger. The last report time and the
 * network type are also saved through PreferenceStore. saveLastReportTime pairs with
 * isOneDayPassed, and saveNetworkType pairs with getNetworkType and loadNetworkType, through that
 * shared state. Only the random generator and logger are created under the class lock; the other
 * caches are read and written without locking.
 */
package com.tencent.android.tpush.stat.storage;

import static apkmanager.stringen.v1.StringDecoder._se_v1;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.tencent.android.tpush.data.RegisterEntity;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.android.tpush.service.util.AuthInterceptor;
import com.tencent.android.tpush.service.util.IntentIds;
import com.tencent.android.tpush.stat.StatConfig;
import com.tencent.tpns.baseapi.base.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpHost;
import org.json.JSONArray;

public class StatUtil {
    /**
     * Keyed by access id. Only successful lookups are stored, so a miss is searched again on the
     * next call.
     */
    private static Map<Long, String> versionCache = new HashMap(10);
    /**
     * An empty string counts as blank, so getAppVersion keeps querying until it finds a non-blank
     * version name.
     */
    private static String cachedAppVersion = "";
    private static int cachedNetworkType = 0;
    private static String cachedImei = null;
    private static String cachedMac = null;
    private static String cachedSignature = null;
    private static String reservedText = _se_v1("").intern();
    private static int defaultValue = -1;
    private static StatLogger logger = getLogger();
    private static String processName = null;
    private static Random random = null;
    /**
     * -1 means the value has not yet been loaded from preferences.
     */
    private static long lastReportTime = -1;

    private static synchronized Random getRandom() {
        Random random2;
        synchronized (StatUtil.class) {
            if (random == null) {
                random = new Random();
            }
            random2 = random;
        }
        return random2;
    }

    /**
     * nextInt(Integer.MAX_VALUE) returns a value from 0 to MAX_VALUE minus 1, so the result is
     * never negative.
     */
    public static int randomInt() {
        return getRandom().nextInt(Integer.MAX_VALUE);
    }

    /**
     * Splits str on str2, requires exactly i2 parts, and folds them as value = i * (value + part).
     * For three parts 1, 2 and 3 with i = 100 the steps are 100*(0+1)=100, then 100*(100+2)=10200,
     * then 100*(10200+3)=1020300. The default l is returned for null inputs, a wrong part count,
     * or a part that is not a number.
     */
    public static Long parseVersionCode(String str, String str2, int i, int i2, Long l) {
        if (!(str == null || str2 == null)) {
            String str3 = str2;
            // A separator matching either value is rewritten through a format string before use.
            // split treats its argument as a regular expression.
            if (str2.equalsIgnoreCase(_se_v1("").intern()) || str3.equalsIgnoreCase(_se_v1("").intern())) {
                str3 = String.format(_se_v1("").intern(), new Object[]{str2});
            }
            String[] split = str.split(str3);
            if (split.length == i2) {
                try {
                    Long valueOf = Long.valueOf(0);
                    for (int i3 = 0; i3 < split.length; i3++) {
                        valueOf = Long.valueOf(i * (valueOf.longValue() + Long.valueOf(split[i3]).longValue()));
                    }
                    return valueOf;
                } catch (NumberFormatException e) {
                }
            }
        }
        return l;
    }

    public static String getStaticValue(Context context) {
        try {
            return _se_v1("").intern();
        } catch (Throwable e) {
            logger.logException(e);
            return _se_v1("").intern();
        }
    }

    /**
     * Passing true reloads the value from preferences and overwrites the cache. Passing false
     * returns the cached value, which stays 0 until it is loaded or saved.
     */
    public static int getNetworkType(Context context, boolean z) {
        if (z) {
            cachedNetworkType = loadNetworkType(context);
        }
        return cachedNetworkType;
    }

    /**
     * Checks the cache first. It then scans the packages from IntentIds.getResolveInfos for a
     * cached registration with the same access id. Any miss or error falls through to the fixed
     * default string, and that default is not cached.
     */
    public static String getSdkVersion(Context context, long j) {
        try {
            if (versionCache.containsKey(Long.valueOf(j))) {
                return (String) versionCache.get(Long.valueOf(j));
            }
            if (context != null) {
                List<ResolveInfo> resolveInfos = IntentIds.getResolveInfos(context);
                if (resolveInfos != null) {
                    for (ResolveInfo resolveInfo : resolveInfos) {
                        String str = resolveInfo.activityInfo.packageName;
                        if (str != null) {
                            RegisterEntity registerInfoByPkgName = CacheManager.getRegisterInfoByPkgName(str);
                            if (registerInfoByPkgName != null && registerInfoByPkgName.accessId == j) {
                                String str2 = "" + registerInfoByPkgName.xgSDKVersion;
                                versionCache.put(Long.valueOf(registerInfoByPkgName.accessId), str2);
                                return str2;
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
            logger.logException(th);
        }
        return _se_v1("").intern();
    }

    /**
     * When multi-process mode is on, the separator and the process name are appended so each
     * process gets its own key. The name is looked up once and cached. If it is null, the key is
     * built from str alone.
     */
    public static String getProcessKey(Context context, String str) {
        String str2 = str;
        if (StatConfig.isMultiProcessEnabled()) {
            if (processName == null) {
                processName = getProcessName(context);
            }
            String str3 = processName;
            if (str3 != null) {
                str2 = str + _se_v1("").intern() + str3;
            }
        }
        return Util.getKey(str2);
    }

    /**
     * Hashes the platform-default bytes of str with the named digest and writes each byte as hex.
     * A byte value below 16 gets str2 appended before its single hex digit. For example 0x0A
     * produces str2 then "a", while 0xFF produces "ff". str2 is also the result for null input or
     * for any failure.
     */
    public static String toHexDigest(String str) {
        String str2 = _se_v1("").intern();
        if (str == null) {
            return str2;
        }
        try {
            MessageDigest instance = MessageDigest.getInstance(_se_v1("").intern());
            instance.update(str.getBytes());
            byte[] digest = instance.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                int i2 = digest[i] & 255;
                if (i2 < 16) {
                    stringBuffer.append(str2);
                }
                stringBuffer.append(Integer.toHexString(i2));
            }
            return stringBuffer.toString();
        } catch (Throwable th) {
            logger.logException(th);
            return str2;
        }
    }

    /**
     * The first element is th.toString(), followed by one string per stack frame. A null throwable
     * gives an empty array.
     */
    public static JSONArray stackTraceToJson(Throwable th) {
        JSONArray jSONArray = new JSONArray();
        if (th != null) {
            jSONArray.put(th.toString());
            appendStackTrace(jSONArray, th.getStackTrace());
        }
        return jSONArray;
    }

    public static JSONArray appendStackTrace(JSONArray jSONArray, StackTraceElement[] stackTraceElementArr) {
        if (stackTraceElementArr != null) {
            for (StackTraceElement stackTraceElement : stackTraceElementArr) {
                jSONArray.put(stackTraceElement.toString());
            }
        }
        return jSONArray;
    }

    /**
     * Loads the stored time once, defaulting to 0, so a time that was never saved counts as a day
     * passed. The absolute difference means a clock moved back by more than 86400000 ms (24 hours)
     * also counts.
     */
    public static boolean isOneDayPassed(Context context) {
        if (lastReportTime < 0) {
            lastReportTime = PreferenceStore.getLong2(context, _se_v1("").intern(), 0);
        }
        if (Math.abs(System.currentTimeMillis() - lastReportTime) > 86400000) {
            return true;
        }
        return false;
    }

    /**
     * Updates the in-memory value and the stored value together, so isOneDayPassed sees the new
     * time without reloading it.
     */
    public static void saveLastReportTime(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        lastReportTime = currentTimeMillis;
        PreferenceStore.putLong(context, _se_v1("").intern(), currentTimeMillis);
    }

    /**
     * Writes the cache and the preference together, so getNetworkType(context, false) and
     * loadNetworkType return the same value.
     */
    public static void saveNetworkType(Context context, int i) {
        cachedNetworkType = i;
        PreferenceStore.putInt(context, _se_v1("").intern(), i);
    }

    /**
     * Reads in 1024-byte chunks until end of stream. Any error, including input that is not gzip,
     * is logged and null is returned. A null array throws from the stream constructor, which sits
     * before the try, so that case is not caught. All streams are closed in the finally block, and
     * close errors are only logged.
     */
    public static byte[] gunzip(byte[] bArr) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bArr);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] result = null;
        GZIPInputStream gzipStream = null;
        try {
            gzipStream = new GZIPInputStream(inputStream);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = gzipStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            result = outputStream.toByteArray();
        } catch (Throwable th) {
            logger.logException(th);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                logger.logException(e);
            }
            if (gzipStream != null) {
                try {
                    gzipStream.close();
                } catch (IOException e) {
                    logger.logException(e);
                }
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                logger.logException(e);
            }
        }
        return result;
    }

    /**
     * Returns null for a null context, a permission that is not granted (checkPermission returns 0
     * when granted), no active network, or a network whose type name matches the fixed name.
     * Otherwise it builds a host from the system default proxy, if that host is not blank. Any
     * exception also yields null.
     */
    public static HttpHost getProxyHost(Context context) {
        Context context2 = context;
        HttpHost httpHost = null;
        if (context2 == null) {
            return null;
        }
        try {
            if (context.getPackageManager().checkPermission(_se_v1("").intern(), context.getPackageName()) != 0) {
                return null;
            }
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context2.getSystemService(_se_v1("").intern())).getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return null;
            }
            if (activeNetworkInfo.getTypeName() != null) {
                if (activeNetworkInfo.getTypeName().equalsIgnoreCase(_se_v1("").intern())) {
                    return null;
                }
            }
            String defaultHost = Proxy.getDefaultHost();
            if (defaultHost != null && defaultHost.trim().length() > 0) {
                httpHost = new HttpHost(defaultHost, Proxy.getDefaultPort());
            }
            return httpHost;
        } catch (Throwable th) {
            logger.logException(th);
        }
        return null;
    }

    /**
     * Uses three parts, a factor of 100 and a default of 0, so parts 1, 2 and 3 give 1020300 as
     * traced in parseVersionCode.
     */
    public static long versionToLong(String str) {
        return parseVersionCode(str, _se_v1("").intern(), 100, 3, Long.valueOf(0)).longValue();
    }

    /**
     * Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. Clearing them
     * gives today's local midnight, and adding 86400000 ms moves it one day ahead. On failure the
     * result is now plus one day.
     */
    public static long getTomorrowMidnight() {
        try {
            Calendar instance = Calendar.getInstance();
            instance.set(11, 0);
            instance.set(12, 0);
            instance.set(13, 0);
            instance.set(14, 0);
            return instance.getTimeInMillis() + 86400000;
        } catch (Throwable th) {
            logger.logException(th);
            return System.currentTimeMillis() + 86400000;
        }
    }

    /**
     * Strings that are only whitespace count as blank.
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() != 0;
    }

    public static String getProcessName(Context context) {
        return Util.getCurProcessName(context);
    }

    /**
     * The static logger field's initializer calls this method during class setup, which creates
     * the tagged logger and switches it on. Later calls return the same instance.
     */
    public static synchronized StatLogger getLogger() {
        StatLogger statLogger;
        synchronized (StatUtil.class) {
            if (logger == null) {
                StatLogger statLogger2 = new StatLogger(_se_v1("").intern());
                logger = statLogger2;
                statLogger2.setEnabled(true);
            }
            statLogger = logger;
        }
        return statLogger;
    }

    public static String getContextClassName(Context context) {
        if (context == null) {
            return null;
        }
        return context.getClass().getName();
    }

    public static String getAccessInfo(Context context, long j) {
        return AuthInterceptor.getInstance(context).getAccessInfo(j);
    }

    /**
     * If versionName is null or empty, the fixed default is returned and the cache stays blank, so
     * the next call queries again. If the lookup throws, the unchanged blank cache is returned.
     */
    public static String getAppVersion(Context context) {
        if (isNotBlank(cachedAppVersion)) {
            return cachedAppVersion;
        }
        try {
            cachedAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (cachedAppVersion == null || cachedAppVersion.length() == 0) {
                return _se_v1("").intern();
            }
        } catch (Throwable th) {
            logger.logException(th);
        }
        return cachedAppVersion;
    }

    /**
     * Reads the saved network type, with 0 when nothing has been saved. It does not update the
     * cache; getNetworkType does that.
     */
    public static int loadNetworkType(Context context) {
        return PreferenceStore.getInt2(context, _se_v1("").intern(), 0);
    }
}
