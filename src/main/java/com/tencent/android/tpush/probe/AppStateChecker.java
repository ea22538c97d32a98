/*
 * Decides whether the host app is a system app, and whether a content provider matching decoded
 * name and authority strings is hosted by a system app rather than by the host itself. Each answer
 * is cached in a static Boolean, so later calls skip the work. Three other methods forward calls
 * by reflection to members named by decoded strings and turn a ReflectException into -1, null or
 * false. Both checks treat an app as ordinary when its uid is above 1000 and flag bit 1
 * (FLAG_SYSTEM) is clear. The shown code never resets either cache, so the first result holds for
 * the life of the process.
 */
package com.tencent.android.tpush.probe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.logging.TLogger;
import com.tencent.tpns.reflecttools.ReflectException;

import reflection.Reflector;

public class AppStateChecker {

    /**
     * A null value means the check has not run yet; once set, isSystemApp returns it without
     * reading ApplicationInfo again.
     */
    private static Boolean systemAppResult;
    private static Boolean providerResult;

    public static int getReflectedInt() {
        try {
            Object ret = Reflector.on(StringDecoder._se_v1("").intern()).call(StringDecoder._se_v1("").intern()).get();
            return (int) ret;
        } catch (ReflectException e) {
            // Only ReflectException is mapped to -1, so a reflected call that really returns -1
            // looks the same as a failed one.
            return -1;
        }
    }

    public static String getReflectedString(Context context, long id) {
        try {
            Object ret = Reflector.on(StringDecoder._se_v1("").intern())
                    .callWith(StringDecoder._se_v1("").intern(), new Object[]{context, Long.valueOf(id)}).get();
            return (String) ret;
        } catch (ReflectException e) {
            return null;
        }
    }

    public static boolean isSystemApp(Context context) {
        // This stays true unless the app is ordinary: uid 10050 with flags 0 gives false, while
        // uid 1000 keeps true whatever the flags.
        boolean loaded = true;
        if (systemAppResult == null) {
            ApplicationInfo info = context.getApplicationInfo();
            int uid = info.uid;
            String tag = StringDecoder._se_v1("").intern();
            // Ordinary app: uid above the system range and no FLAG_SYSTEM
            if (uid > 1000 && (info.flags & 1) == 0) {
                loaded = false;
            }
            if (loaded) {
                try {
                    // A system-range app still counts only if this class loads; any Throwable,
                    // including linkage errors, caches FALSE.
                    Class.forName(StringDecoder._se_v1("").intern());
                } catch (Throwable e) {
                    systemAppResult = Boolean.FALSE;
                    TLogger.ii(tag, StringDecoder._se_v1("").intern());
                    return systemAppResult.booleanValue();
                }
                systemAppResult = Boolean.TRUE;
                TLogger.ii(tag, StringDecoder._se_v1("").intern());
            } else {
                systemAppResult = Boolean.FALSE;
                TLogger.d(tag, StringDecoder._se_v1("").intern());
            }
        }
        return systemAppResult.booleanValue();
    }

    public static boolean reflectBoolean(Context context, long id, String str) {
        try {
            Object ret = Reflector.on(StringDecoder._se_v1("")
                            .intern())
                    .callWith(StringDecoder._se_v1("")
                                    .intern(),
                            context, Long.valueOf(id), str)
                    .get();
            return ((Boolean) ret).booleanValue();
        } catch (ReflectException e) {
            return false;
        }
    }

    public static boolean isProviderTrusted(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        if (providerResult == null) {
            try {
                PackageManager pm = context.getPackageManager();
                // A null process name with uid 0 and flags 0 lists providers from every package,
                // not just this one.
                for (ProviderInfo pi : pm.queryContentProviders((String) null, 0, 0)) {
                    if (pi.name.equals(StringDecoder._se_v1("").intern()) && pi.authority.equals(StringDecoder._se_v1("")
                            .intern())) {
                        TLogger.d(tag, StringDecoder._se_v1("").intern());
                        ApplicationInfo appInfo = pi.applicationInfo;
                        // A match inside the host's own package ends the search at once with
                        // FALSE, even if a system-hosted match appears later in the list.
                        if (context.getPackageName().equals(appInfo.packageName)) {
                            providerResult = Boolean.FALSE;
                            TLogger.i(tag, StringDecoder._se_v1("").intern());
                            return providerResult.booleanValue();
                        }
                        // Skip providers hosted by ordinary (non-system) apps
                        if (appInfo.uid > 1000 && (appInfo.flags & 1) == 0) {
                            continue;
                        }
                        providerResult = Boolean.TRUE;
                        TLogger.i(tag, StringDecoder._se_v1("").intern()
                                + appInfo.uid + StringDecoder._se_v1("").intern()
                                + appInfo.flags);
                        return providerResult.booleanValue();
                    }
                }
            } catch (Throwable e) {
                TLogger.w(tag, StringDecoder._se_v1("").intern(), e);
            }
            // Reached when nothing matched, every match was skipped, or the query threw.
            providerResult = Boolean.FALSE;
        }
        // The early returns above skip this log, so it appears only on this path or on a cached
        // call.
        TLogger.i(tag, StringDecoder._se_v1("").intern()
                + providerResult);
        return providerResult.booleanValue();
    }
}
