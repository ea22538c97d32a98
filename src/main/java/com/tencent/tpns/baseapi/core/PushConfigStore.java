/*
 * Holds the push SDK's process-wide configuration in static fields: the access id and key, a
 * legacy id, the region, several endpoint strings, a flag, an MD5 switch and a session marker.
 * Most getters return a cached static when it is set. Otherwise they try, in a fixed order, some
 * of: a CloudManager value, a PushPreferences entry, manifest metadata via CommonHelper, a string
 * built from getRegion, and a built-in default, then cache the result. Setters update the static
 * and write PushPreferences; setAccessId and setAccessKey write on CommonWorkingThread, so memory
 * changes before storage does. A region change clears the stat, log and region-url caches so they
 * are rebuilt from the new region.
 */
package com.tencent.tpns.baseapi.core;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.base.PushPreferences;
import com.tencent.tpns.baseapi.base.device.GuidInfoManager;
import com.tencent.tpns.baseapi.base.util.CloudManager;
import com.tencent.tpns.baseapi.base.util.CommonHelper;
import com.tencent.tpns.baseapi.base.util.CommonWorkingThread;
import com.tencent.tpns.baseapi.base.util.Logger;
import com.tencent.tpns.baseapi.base.util.PushMd5Pref;
import com.tencent.tpns.baseapi.base.util.TTask;
import com.tencent.tpns.baseapi.base.util.Util;
import com.tencent.tpns.baseapi.core.hex.RegionConfig;

import java.net.URL;

public class PushConfigStore {

    /**
     * -1 means not yet resolved; getAccessId keeps looking up sources until this holds something
     * other than -1.
     */
    private static volatile long accessId = -1;

    /**
     * Empty means not loaded; getAccessKey treats null or empty as a cache miss.
     */
    private static volatile String accessKey = "";

    /**
     * Resolved only from manifest metadata; -1 means unresolved or unparsable.
     */
    private static volatile long legacyAccessId = -1;

    /**
     * Filled lazily by getRegion and overwritten by setRegion; once filled, getRegion never
     * rereads storage.
     */
    private static String region;

    /**
     * Endpoint caches: null or empty triggers a rebuild in the matching getter. setRegion clears
     * statKey, statHost, logKey and regionUrl, but customKey and guidUrl stay cached for the life
     * of the process.
     */
    private static String statKey;

    private static String statHost;

    private static String customKey;

    private static String logKey;

    private static String regionUrl;

    private static String guidUrl;

    /**
     * -1 means never read; each isMd5Enabled call passes the last value read as the default for
     * the next read.
     */
    private static int md5Flag = -1;

    /**
     * 3,600,000 ms; isSessionExpired compares a session's age against it.
     */
    private static final long ONE_HOUR_MILL = 60 * 60 * 1000;

    /**
     * With a null context the cached value is returned even if it is still -1, and no lookup is
     * done. Once resolved, the value is never reread. A stored preference is tried before manifest
     * metadata.
     */
    public static synchronized long getAccessId(Context context) {
        if (null == context) {
            return accessId;
        } else if (accessId != -1) {
            return accessId;
        }
        accessId = PushPreferences.getLong(context, StringDecoder._se_v1("").intern(), -1L);
        if (accessId == -1) {
            Object tmpId = CommonHelper.getMetaData(context, StringDecoder._se_v1("").intern(), null);
            if (null != tmpId) {
                try {
                    // Metadata may come back as a number or as text, so it is turned into text and
                    // parsed; text such as "12ab" throws and is caught below.
                    accessId = Long.valueOf(tmpId.toString());
                } catch (Throwable tr) {
                    Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), tr);
                    accessId = -1;
                }
            }
        }
        // Reached when neither source gave a usable id; callers receive -1.
        if (accessId == -1) {
            Logger.e("", StringDecoder._se_v1("").intern());
        }
        return accessId;
    }

    /**
     * The comparison calls getAccessId, which may first load the old id from storage. Guid info is
     * cleared only when the id really changes. Both methods lock the class, and the lock is
     * reentrant, so the nested call does not block.
     */
    public static synchronized void setAccessId(Context context, final long value) {
        if (null == context) {
            Logger.e("", "");
            return;
        }
        if (value != getAccessId(context)) {
            final Context m = context;
            GuidInfoManager.clearGuidInfo(m);
        }
        // The cache is set before the asynchronous write, so getAccessId returns the new id at
        // once through its cache check. If the value is -1, the next getAccessId reads storage
        // again, which may still hold the old id.
        PushConfigStore.accessId = value;
        CommonWorkingThread.getInstance().execute(
                new TTask() {

                    @Override
                    public void TRun() {
                        PushPreferences.putLong(context, StringDecoder._se_v1("").intern(),
                                value);
                    }

                });
    }

    /**
     * A null context or value is logged and ignored. Otherwise the cache is set at once and the
     * preference is written later on the worker thread.
     */
    public static synchronized void setAccessKey(Context context, final String value) {
        if (context == null || value == null) {
            Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        if (accessKey != value) {
            accessKey = value;
            CommonWorkingThread.getInstance().execute(new TTask() {
                public void TRun() {
                    PushPreferences.putString(context, StringDecoder._se_v1("").intern(), value);
                }
            });
        }
    }

    /**
     * Failures are logged and swallowed, so callers never see an exception; isFlagSet reads the
     * value back.
     */
    public static void setFlag(Context context, boolean flag) {
        try {
            PushPreferences.putBoolean(context, StringDecoder._se_v1("").intern(), flag);
        } catch (Throwable e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
        }
    }

    /**
     * Lookup order is cache, preference, then manifest metadata. The result may still be null or
     * empty, and callers must handle that. The value is cached only when non-empty, so a miss is
     * retried on the next call.
     */
    public static synchronized String getAccessKey(Context context) {
        if (!Util.isNullOrEmptyString(accessKey)) {
            return accessKey;
        }
        accessKey = PushPreferences.getString(context, StringDecoder._se_v1("").intern(), null);

        if (Util.isNullOrEmptyString(accessKey)) {
            Object tmpKey = CommonHelper.getMetaData(context, StringDecoder._se_v1("").intern(),
                    null);
            if (null != tmpKey) {
                accessKey = tmpKey.toString();
            }
        }
        if ( Util.isNullOrEmptyString(accessKey) ) {
            Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return accessKey;
    }

    /**
     * Empty input is ignored. getRegion runs first, so the comparison is against the resolved
     * region, which may be the built-in default. Only an actual change zeroes a stored long,
     * clears the derived endpoint caches and persists the new region.
     */
    public static void setRegion(Context context, String region) {
        if (TextUtils.isEmpty(region)) {
            return;
        }
        String oRegion = getRegion(context);
        if (!region.equals(oRegion)) {
        	PushPreferences.putLong(context, StringDecoder._se_v1("").intern(), 0);
        	Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            PushConfigStore.region = region;
            PushConfigStore.statKey = null;
            PushConfigStore.statHost = null;
            PushConfigStore.logKey = null;
            PushConfigStore.regionUrl = null;
            PushPreferences.putString(context, StringDecoder._se_v1("").intern(), region);
        }
    }

    /**
     * Lookup order: cache, preference under regionKey, manifest metadata under the same key, then
     * a region type taken from preferences or metadata, then a default. Whatever is found, default
     * included, is cached, so a region stored later is seen only through setRegion.
     */
    public static String getRegion(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        String regionTypeKey = StringDecoder._se_v1("").intern();
        String regionKey = StringDecoder._se_v1("").intern();

        if (TextUtils.isEmpty(region)) {
            region = PushPreferences.getString(context, regionKey, null);
        }

        if (TextUtils.isEmpty(region)) {
            Object tmpRegion = CommonHelper.getMetaData(context, regionKey, null);
            if (null != tmpRegion) {
                region = tmpRegion.toString();
            }
        }

        if (TextUtils.isEmpty(region)) {
            try {
                String regionType = PushPreferences.getString(context, regionTypeKey, null);
                if (TextUtils.isEmpty(regionType)) {
                    Object tmpType = CommonHelper.getMetaData(context, regionTypeKey, null);
                    if (null != tmpType) {
                        regionType = tmpType.toString();
                    }
                }
                if (!TextUtils.isEmpty(regionType)) {
                    RegionConfig.RegionType rType = RegionConfig.RegionType.PRIMARY;
                    // This is a substring match, and PRIMARY is tested first, so a type string
                    // containing both keywords resolves to the PRIMARY region.
                    if (regionType.contains(rType.getKeyword())) {
                        region = rType.getRegion();
                    } else {
                        rType = RegionConfig.RegionType.SECONDARY;
                        if (regionType.contains(rType.getKeyword())) {
                            region = rType.getRegion();
                        } else {
                            Logger.w(tag, StringDecoder._se_v1("").intern() + regionType);
                        }
                    }
                }
            } catch (Throwable tr) {
                Logger.w(tag, StringDecoder._se_v1("").intern() + tr.toString());
            }
        }

        if (TextUtils.isEmpty(region)) {
            region = StringDecoder._se_v1("").intern();
        }

        return region;
    }

    /**
     * Empty input is ignored. The stored long is zeroed only when a previously resolved URL exists
     * and differs. The URL itself is always written, but getServerUrl reads it only when
     * CloudManager has no guid value.
     */
    public static void setServerUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String oSurl = getServerUrl(context);
        if (oSurl != null && !oSurl.equals(url)) {
        	PushPreferences.putLong(context, StringDecoder._se_v1("").intern(), 0);
        	Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        PushPreferences.putString(context, StringDecoder._se_v1("").intern(), url);
    }

    /**
     * Nothing is cached, so every call recomputes the URL. Order: the CloudManager guid wrapped in
     * prefix and suffix; else the stored URL's host; else the region wrapped the same way; else a
     * default.
     */
    public static String getServerUrl(Context context) {
        String surl = CloudManager.getInstance(context).getGuid();
        String prefix = StringDecoder._se_v1("").intern();
        String suffix = StringDecoder._se_v1("").intern();
        if (!TextUtils.isEmpty(surl)) {
            surl = prefix + surl + suffix;
        } else {
            surl = null;
        }
        if (TextUtils.isEmpty(surl)) {
            surl = PushPreferences.getString(context, StringDecoder._se_v1("").intern(), null);
            if (!TextUtils.isEmpty(surl)) {
                try {
                    // Only the host of the stored URL is kept, rewrapped with its own prefix and
                    // the shared suffix, so scheme, port and path are dropped. A malformed URL
                    // throws and falls through to the region step; an empty host leaves the stored
                    // text as it was.
                    URL wsDomain = new URL(surl);
                    if (!TextUtils.isEmpty(wsDomain.getHost())) {
                        surl = StringDecoder._se_v1("").intern() + wsDomain.getHost() + suffix;
                    }
                } catch (Throwable tr) {
                    surl = null;
                }
            }
        }
        if (TextUtils.isEmpty(surl)) {
            String rg = getRegion(context);
            surl = prefix + rg + suffix;
        }
        if (TextUtils.isEmpty(surl)) {
            surl = StringDecoder._se_v1("").intern();
        }
        return surl;
    }

    /**
     * Here oRegion holds the currently resolved stat key. The cache and preference are updated
     * only on a change.
     */
    public static void setStatKey(Context context, String stsk) {
        if (TextUtils.isEmpty(stsk)) {
            return;
        }
        String oRegion = getStatKey(context);
        if (!stsk.equals(oRegion)) {
            PushConfigStore.statKey = stsk;
            PushPreferences.putString(context, StringDecoder._se_v1("").intern(), stsk);
        }
    }

    /**
     * Lookup order is cache, CloudManager stat wrapped in prefix and suffix, the raw stored value,
     * then the region wrapped the same way. The stored value is used as saved, with no wrapping.
     */
    public static String getStatKey(Context context) {
        String suffix = StringDecoder._se_v1("").intern();
        String prefix = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(statKey)) {
            CloudManager cloudManager = CloudManager.getInstance(context);
            String sts = cloudManager.getStat();
            if (!TextUtils.isEmpty(sts)) {
                statKey = prefix + sts + suffix;
            }
        }

        if (TextUtils.isEmpty(statKey)) {
            statKey = PushPreferences.getString(context, StringDecoder._se_v1("").intern(), null);
        }

        if (TextUtils.isEmpty(statKey)) {
            String rg = getRegion(context);
            statKey = prefix + rg + suffix;
        }

        if (TextUtils.isEmpty(statKey)) {
            statKey = StringDecoder._se_v1("").intern();
        }

        return statKey;
    }

    /**
     * Host is written only when it differs from the currently resolved value; empty input is
     * ignored.
     */
    public static void setStatHost(Context context, String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        String oHost = getStatHost(context);
        if (!host.equals(oHost)) {
            statHost = host;
            PushPreferences.putString(context, StringDecoder._se_v1("").intern(), host);
        }
    }

    /**
     * Uses the same CloudManager stat value as getStatKey, but wraps it with its own prefix and
     * suffix.
     */
    public static String getStatHost(Context context) {
        String suffix = StringDecoder._se_v1("").intern();
        String prefix = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(statHost)) {
            CloudManager cloudManager = CloudManager.getInstance(context);
            String host = cloudManager.getStat();
            if (!TextUtils.isEmpty(host)) {
                statHost = prefix + host + suffix;
            }
        }

        if (TextUtils.isEmpty(statHost)) {
            statHost = PushPreferences.getString(context, StringDecoder._se_v1("").intern(), null);
        }

        if (TextUtils.isEmpty(statHost)) {
            String rg = getRegion(context);
            statHost = prefix + rg + suffix;
        }

        if (TextUtils.isEmpty(statHost)) {
            statHost = StringDecoder._se_v1("").intern();
        }

        return statHost;
    }

    /**
     * Same pattern as setStatKey: resolve the current value, then cache and persist only on a
     * change.
     */
    public static void setCustomKey(Context context, String customH) {
        if (TextUtils.isEmpty(customH)) {
            return;
        }
        String oHost = getCustomKey(context);
        if (!customH.equals(oHost)) {
            customKey = customH;
            PushPreferences.putString(context, StringDecoder._se_v1("").intern(), customH);
        }
    }

    /**
     * Resolved like getStatKey but from the CloudManager custom value. setRegion does not clear
     * this cache, so a value built from the old region stays after a region change.
     */
    public static String getCustomKey(Context context) {
        String suffix = StringDecoder._se_v1("").intern();
        String prefix = StringDecoder._se_v1("").intern();

        if (TextUtils.isEmpty(customKey)) {
            CloudManager cloudManager = CloudManager.getInstance(context);
            String customH = cloudManager.getCustom();
            if (!TextUtils.isEmpty(customH)) {
                customKey = prefix + customH + suffix;
            }
        }

        if (TextUtils.isEmpty(customKey)) {
            customKey = PushPreferences.getString(context, StringDecoder._se_v1("").intern(), null);
        }

        if (TextUtils.isEmpty(customKey)) {
            String rg = getRegion(context);
            customKey = prefix + rg + suffix;
        }

        if (TextUtils.isEmpty(customKey)) {
            customKey = StringDecoder._se_v1("").intern();
        }

        return customKey;
    }

    /**
     * Writes storage only. It neither compares with nor updates the customKey cache, so
     * getCustomKey keeps returning its cached value.
     */
    public static void saveCustomKey(Context context, String url) {
        PushPreferences.putString(context, StringDecoder._se_v1("").intern(), url);
    }

    /**
     * Unlike the stat and custom keys, there is no preference step: the chain is cache,
     * CloudManager log value, then the region.
     */
    public static String getLogKey(Context context) {
        String suffix = StringDecoder._se_v1("").intern();
        String prefix = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(logKey)) {
            CloudManager cloudManager = CloudManager.getInstance(context);
            String logH = cloudManager.getLog();
            if (!TextUtils.isEmpty(logH)) {
                logKey = prefix + logH + suffix;
            }
        }

        if (TextUtils.isEmpty(logKey)) {
            String rg = getRegion(context);
            logKey = prefix + rg + suffix;
        }

        if (TextUtils.isEmpty(logKey)) {
        	logKey = StringDecoder._se_v1("").intern();
        }

        return logKey;
    }

    /**
     * Built once from the region between decoded prefix and suffix strings; setRegion clears it so
     * the next call rebuilds it.
     */
    public static String getRegionUrl(Context context) {
        if (TextUtils.isEmpty(regionUrl)) {
            String rg = getRegion(context);
            regionUrl = StringDecoder._se_v1("").intern() + rg + StringDecoder._se_v1("").intern();
        }
        return regionUrl;
    }

    /**
     * Same resolution chain as getServerUrl, but the result is cached in guidUrl and setRegion
     * does not clear it. Later CloudManager or stored URL changes therefore go unseen for the rest
     * of the process.
     */
    public static String getGuidUrl(Context context) {
        if (TextUtils.isEmpty(guidUrl)) {
            String surl = CloudManager.getInstance(context).getGuid();
            String suffix = StringDecoder._se_v1("").intern();
            String prefix = StringDecoder._se_v1("").intern();
            if (!TextUtils.isEmpty(surl)) {
                surl = prefix + surl + suffix;
            } else {
                surl = null;
            }
            if (TextUtils.isEmpty(surl)) {
                surl = PushPreferences.getString(context, StringDecoder._se_v1("").intern(), null);
                if (!TextUtils.isEmpty(surl)) {
                    try {
                        URL wsDomain = new URL(surl);
                        if (!TextUtils.isEmpty(wsDomain.getHost())) {
                            surl = StringDecoder._se_v1("").intern() + wsDomain.getHost()
                                    + StringDecoder._se_v1("").intern();
                        }
                    } catch (Throwable tr) {
                        surl = null;
                    }
                }
            }
            if (TextUtils.isEmpty(surl)) {
                String rg = getRegion(context);
                surl = prefix + rg + suffix;
            }
            if (Util.isNullOrEmptyString(surl)) {
                surl = StringDecoder._se_v1("").intern();
            }
            guidUrl = surl;
        }
        return guidUrl;
    }

    /**
     * Returns false when the flag is missing or the read fails.
     */
    public static boolean isFlagSet(Context context) {
        boolean ret = false;
        try {
            ret = PushPreferences.getBoolean(context, StringDecoder._se_v1("").intern(), false);
        } catch (Throwable e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
        }
        return ret;
    }

    /**
     * Reads manifest metadata only, with no preference step, and caches the parsed id. A null
     * context returns the cached value untouched.
     */
    public static synchronized long getLegacyAccessId(Context context) {
        if (null == context) {
            return legacyAccessId;
        } else if (legacyAccessId != -1) {
            return legacyAccessId;
        }

        if (legacyAccessId == -1) {
            Object tmpId = CommonHelper.getMetaData(context, StringDecoder._se_v1("").intern(), null);
            if (null != tmpId) {
                try {
                    // Every occurrence of a decoded marker string is removed first, so only the
                    // remaining characters must form a number for Long.valueOf.
                    legacyAccessId = Long.valueOf(tmpId.toString().replace(StringDecoder._se_v1("").intern(), ""));
                } catch (Throwable tr) {
                    Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), tr);
                    legacyAccessId = -1;
                }
            }
        }

        if (legacyAccessId == -1) {
            // Logged at debug level, unlike getAccessId, so a missing legacy id is not treated as
            // an error.
            Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return legacyAccessId;
    }

    /**
     * A null context or a read failure counts as enabled. The key is the package name plus a
     * decoded suffix, so each app has its own entry. Any value other than 0, including the -1
     * default, counts as enabled, so only an explicit 0 turns MD5 off.
     */
    public static boolean isMd5Enabled(Context context) {
        if (context == null) return true;
        try {
            md5Flag = PushMd5Pref.getInt(context, context.getPackageName() + StringDecoder._se_v1("").intern(), md5Flag);
            return md5Flag != 0;
        } catch (Throwable e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return true;
        }
    }

    /**
     * Writes the active flag and the start time as two separate preference writes. If the second
     * write fails, the flag is set but the time may be stale, and isSessionExpired judges age from
     * that stale time.
     */
    public static void markSessionStart(Context context) {
        long now = System.currentTimeMillis();
        try {
            PushPreferences.putBoolean(context, StringDecoder._se_v1("").intern(), true);
            PushPreferences.putLong(context, StringDecoder._se_v1("").intern(), now);
        } catch (Throwable e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * Resetting the start time to 0 makes isSessionExpired report expired as well as clearing the
     * flag.
     */
    public static void markSessionEnd(Context context) {
        try {
            PushPreferences.putBoolean(context, StringDecoder._se_v1("").intern(), false);
            PushPreferences.putLong(context, StringDecoder._se_v1("").intern(), 0L);
        } catch (Throwable e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * Checks expiry before the stored flag, so a flag left true by a session that never ended
     * stops counting after an hour.
     */
    public static boolean isSessionActive(Context context) {
        if (isSessionExpired(context)) {
            // a session started more than an hour ago counts as inactive
            return false;
        }
        try {
            return PushPreferences.getBoolean(context, StringDecoder._se_v1("").intern(), false);
        } catch (Throwable e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return false;
        }
    }

    /**
     * Age is now minus the stored start. A start of 0, meaning never started or ended, gives an
     * age of roughly the current epoch milliseconds, which is expired. Example: start 10:00:00,
     * now 11:00:01 gives 3,601,000 ms > 3,600,000, so expired; exactly one hour is not expired
     * because the test is strict. A clock moved backwards gives a negative age, which is not
     * expired. Read failures count as expired.
     */
    private static boolean isSessionExpired(Context context) {
        try {
            long start = PushPreferences.getLong(context, StringDecoder._se_v1("").intern(), 0L);
            long diff = System.currentTimeMillis() - start;
            return diff > ONE_HOUR_MILL;
        } catch (Throwable e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return true;
        }
    }
}
