/*
 * Static helpers that blank-check strings, turn a stack trace into text, find the current process
 * by its pid, hash strings with MD5, read the app's own package version and check permissions and
 * access credentials.
 */
package com.tencent.tpns.baseapi.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;

/** Small helpers of the push SDK: strings, process, app version, access id/key checks. */
public class Util {

    public static boolean isNullOrEmptyString(String s) {
        // Whitespace counts as empty: "  " trims to length 0 and answers true.
        return s == null || s.trim().length() == 0;
    }

    public static String getThrowableToString(Throwable t) {
        if (t == null) return "";
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        return w.toString();
    }

    public static String getCurProcessName(Context context) {
        // Matches this process's pid against the running app processes; null when none matches or
        // the service gives no list.
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                if (p.pid == pid) return p.processName;
            }
        }
        return null;
    }

    /** True in the app's main process, and when the process name cannot be told. */
    public static boolean isMainProcess(Context context) {
        if (context == null) return false;
        String name = getCurProcessName(context);
        return name == null || name.equals(context.getPackageName());
    }

    /** The MD5 of a string as lower-case hex (key derivation for stored values). */
    public static String getKey(String s) {
        try {
            // String.valueOf turns null into "null", so a null input hashes that text instead of
            // throwing.
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // %02x on a byte prints its unsigned value, so -1 becomes "ff" and the 16-byte digest
            // gives 32 hex characters.
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the input comes back unhashed.
            return s;
        }
    }

    public static String getCurAppVersion(Context context) {
        PackageInfo pi = packageInfo(context);
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    public static int getCurVersionCode(Context context) {
        PackageInfo pi = packageInfo(context);
        return pi == null ? 0 : pi.versionCode;
    }

    /**
     * Null when the package cannot be read; the version getters then answer "" and 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** An access id is a positive number. */
    public static boolean checkAccessId(long accessId) {
        // Zero and negative ids fail: 0 gives false, 1 gives true.
        return accessId > 0;
    }

    /** An access key is a non-blank string. */
    public static boolean checkAccessKey(String accessKey) {
        return !isNullOrEmptyString(accessKey);
    }
}
