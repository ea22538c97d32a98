/*
 * Arms and cancels a keep-alive broadcast alarm, checks network connectivity, and builds or tests
 * strings prefixed with the app's access id. Both start methods build the same explicit intent,
 * cancel any alarm already registered for it, and then schedule an alarm a configured number of
 * seconds ahead if alarms are enabled. Two static fields cache the enabled flag and the interval.
 * The plain start path re-reads both from MqttConfig on every call and refreshes the cache, while
 * the cached path reads each one only while it is still null. Alarm errors are caught and logged
 * as warnings rather than thrown.
 */
package com.tencent.tpns.mqttchannel.core.common.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.XGApiConfig;
import com.tencent.tpns.baseapi.base.TPushAlarmManager;
import com.tencent.tpns.baseapi.base.util.Util;
import com.tencent.tpns.mqttchannel.api.MqttConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class KeepAliveAlarm {
    /**
     * Null until a start method reads it from MqttConfig; startKeepAlive overwrites it on every
     * call, startKeepAliveCached only fills it while it is null.
     */
    public static Boolean alarmEnabled;
    /**
     * Interval in seconds; scheduleAlarm sets it on every call, scheduleAlarmCached only when it
     * is still null.
     */
    private static Integer keepAliveInterval;
    /**
     * Failure counter for isNetworkConnected's fallback path; it is public and static, so every
     * caller shares it and it persists between calls.
     */
    public static int retryCount = 0;

    /**
     * Scheduling and cancelling must both use this intent, because cancelAlarm only finds the
     * pending intent when it is rebuilt from an equal intent with the same request code 0.
     */
    private static Intent buildKeepAliveIntent(Context context) {
        Intent intent = new Intent(StringDecoder._se_v1("")
                .intern());
        intent.setClassName(context,
                StringDecoder._se_v1("")
                .intern());
        // Limits delivery to this app's own package.
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * Reads the interval from config, caches it, and sets an alarm that fires that many seconds
     * from now.
     */
    private static void scheduleAlarm(Context context, Intent intent) {
        String TAG = StringDecoder._se_v1("")
                .intern();
        try {
            LogHelper.debug(TAG, StringDecoder._se_v1("")
                    .intern());
            int interval = MqttConfig.getAlarmManagerKeepAliveInterval(context);
            // Refreshing the cache here lets later scheduleAlarmCached calls reuse this value
            // without reading config.
            keepAliveInterval = interval;
            // The flag value changes from API level 31 up; request code 0 plus the same intent
            // yields the pending intent that cancelAlarm looks up.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= 31 ? 167772160 : 134217728);
            // The trigger time is wall-clock milliseconds: an interval of 60 gives now plus 60000
            // ms. The power-save state is passed through to the alarm manager wrapper.
            TPushAlarmManager.getAlarmManager(context).set(0, System.currentTimeMillis() + ((long) (interval * 1000)), pi, XGApiConfig.isPowerSaveMode(context));
            LogHelper.debug(TAG, interval + "");
        } catch (Throwable throwable) {
            // The failure is only logged, so callers cannot tell whether the alarm was set;
            // keepAliveInterval may already hold the new value.
            LogHelper.warn(TAG, StringDecoder._se_v1("")
                    .intern() + throwable.toString());
        }
    }

    /**
     * Same as scheduleAlarm, except it reads the interval from config only when nothing is cached
     * yet.
     */
    private static void scheduleAlarmCached(Context context, Intent intent) {
        String TAG = StringDecoder._se_v1("")
                .intern();
        try {
            LogHelper.debug(TAG, StringDecoder._se_v1("")
                    .intern());
            // Once cached, config changes are not seen here until scheduleAlarm refreshes the
            // field.
            if (keepAliveInterval == null) {
                keepAliveInterval = MqttConfig.getAlarmManagerKeepAliveInterval(context);
            }
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= 31 ? 167772160 : 134217728);
            TPushAlarmManager.getAlarmManager(context).set(0, System.currentTimeMillis() + ((long) (keepAliveInterval * 1000)), pi, XGApiConfig.isPowerSaveMode(context));
            LogHelper.debug(TAG, StringDecoder._se_v1("")
                    .intern() + keepAliveInterval);
        } catch (Throwable throwable) {
            LogHelper.warn(TAG, StringDecoder._se_v1("")
                    .intern() + throwable.toString());
        }
    }

    /**
     * Recreates the matching pending intent and asks the alarm manager wrapper to cancel it;
     * errors are logged and ignored.
     */
    private static void cancelAlarm(Context context, Intent intent) {
        String TAG = StringDecoder._se_v1("")
                .intern();
        try {
            LogHelper.debug(TAG, StringDecoder._se_v1("")
                    .intern());
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= 31 ? 167772160 : 134217728);
            TPushAlarmManager.getAlarmManager(context).cancal(pi);
        } catch (Throwable throwable) {
            LogHelper.warn(TAG, StringDecoder._se_v1("")
                    .intern() + throwable.toString());
        }
    }

    /**
     * Runs an external command and reports success when its exit status is 0; isNetworkConnected
     * uses it as a fallback. It blocks until the process ends.
     */
    public static boolean pingHost() {
        try {
            Process p = Runtime.getRuntime().exec(StringDecoder._se_v1("")
                    .intern());
            // An exit status of 0 means success.
            int status = p.waitFor();

            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    input));
            // Drains and discards the process output before the reader is closed and the process
            // destroyed.
            while (in.readLine() != null) {
            }

            in.close();
            p.destroy();
            return status == 0;
        } catch (Throwable e) {
            // Any failure, such as a command that cannot start or an interrupted wait, yields
            // false.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns whether an active connected network exists. Without the needed permission it returns
     * true. If the check throws, it falls back to pingHost and then to the retryCount rule.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        // Number of failed fallback checks after which one true is returned.
        int MAX_RETRY_COUNT = 5;

        try {
            // Without the permission the state cannot be checked, so assume connected.
            if (!Util.checkPermission(context,
                    StringDecoder._se_v1("")
                    .intern())) {
                return true;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(StringDecoder._se_v1("")
                    .intern());
            if (connectivityManager != null) {
                // True only when an active network exists and reports itself connected; a null
                // manager leaves the result false.
                result = connectivityManager.getActiveNetworkInfo() != null
                        && connectivityManager.getActiveNetworkInfo()
                        .isConnected();
            }
        } catch (Throwable e) {
            // A successful ping counts as connected and leaves retryCount unchanged.
            if (pingHost()) {
                return true;
            } else {
                LogHelper.error(StringDecoder._se_v1("")
                        .intern(),
                        StringDecoder._se_v1("")
                        .intern(), e);
                // After repeated failures, report connected once and start counting again.
                if (++retryCount < MAX_RETRY_COUNT) {
                    // Starting from 0, the first four failing calls return false with counts 1 to
                    // 4, and the fifth reaches 5, resets to 0 and returns true. Successful checks
                    // never reset the counter, so the failures need not be consecutive.
                    return false;
                } else {
                    retryCount = 0;
                    return true;
                }
            }
        }

        return result;
    }

    /**
     * Null, "" and "   " all count as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Cancels any pending keep-alive alarm and re-arms it if config enables alarms, re-reading
     * both the flag and the interval.
     */
    public static void startKeepAlive(Context context) {
        Intent intent = buildKeepAliveIntent(context);
        // Cancelling first keeps at most one alarm pending for this intent, and it also clears an
        // earlier alarm when config now disables alarms.
        cancelAlarm(context, intent);
        alarmEnabled = MqttConfig.isEnabledAlarmManager(context);
        if (alarmEnabled) {
            scheduleAlarm(context, intent);
        } else {
            LogHelper.debug(StringDecoder._se_v1("")
                    .intern(),
                    StringDecoder._se_v1("")
                    .intern());
        }
    }

    /**
     * Same flow as startKeepAlive, but it reuses the cached flag and interval once they are set.
     */
    public static void startKeepAliveCached(Context context) {
        Intent intent = buildKeepAliveIntent(context);
        cancelAlarm(context, intent);
        if (alarmEnabled == null) {
            alarmEnabled = MqttConfig.isEnabledAlarmManager(context);
        }
        if (alarmEnabled != null && alarmEnabled) {
            scheduleAlarmCached(context, intent);
        } else {
            LogHelper.debug(StringDecoder._se_v1("")
                    .intern(),
                    StringDecoder._se_v1("")
                    .intern());
        }
    }

    /**
     * Cancels the pending keep-alive alarm without changing the cached flag or interval.
     */
    public static void stopKeepAlive(Context context) {
        cancelAlarm(context, buildKeepAliveIntent(context));
    }

    /**
     * Concatenates the decoded prefix, the access id from MqttConfig and value, in that order; a
     * null value appears as the text null. The other build methods below follow the same pattern.
     */
    public static String buildPrefixedId(Context context, String value) {
        return StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "" + value;
    }

    public static String buildPrefixedName(Context context, String value) {
        return StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "" + value;
    }

    public static String buildPrefixedTag(Context context, String value) {
        return StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "" + value;
    }

    public static String buildPrefixedPath(Context context, String value) {
        return StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "" + value;
    }

    public static String buildPrefixedValue(Context context, String value) {
        return StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "" + value;
    }

    public static String buildPrefixedLabel(Context context, String value) {
        return StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "" + value;
    }

    public static String buildPrefixedKey(Context context, String value) {
        return StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "" + value;
    }

    public static String buildPrefixedTopic(Context context, String value) {
        return StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "" + value;
    }

    /**
     * True when keyValue starts with the decoded prefix followed by the access id; a null keyValue
     * throws NullPointerException.
     */
    public static boolean hasPrefixForAccessId(Context context, String keyValue) {
        String prefixedKey = StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "";
        return keyValue.startsWith(prefixedKey);
    }

    /**
     * Same prefix test as hasPrefixForAccessId, using its own decoded prefix.
     */
    public static boolean hasPushPrefix(Context context, String name) {
        String prefixedPushName = StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "";
        return name.startsWith(prefixedPushName);
    }

    public static boolean hasAlarmPrefix(Context context, String name) {
        String prefixedAlarmName = StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "";
        return name.startsWith(prefixedAlarmName);
    }

    public static boolean hasReceiverPrefix(Context context, String name) {
        String prefixedReceiverName = StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "";
        return name.startsWith(prefixedReceiverName);
    }

    public static boolean hasChannelPrefix(Context context, String name) {
        String prefixedChannelName = StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "";
        return name.startsWith(prefixedChannelName);
    }

    public static boolean hasCachePrefix(Context context, String name) {
        String prefixedCacheName = StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "";
        return name.startsWith(prefixedCacheName);
    }

    public static boolean hasStatusPrefix(Context context, String name) {
        String prefixedStatusName = StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "";
        return name.startsWith(prefixedStatusName);
    }

    /**
     * Like the has*Prefix checks above, this reads the access id on every call, and a null name
     * throws NullPointerException.
     */
    public static boolean hasConfigPrefix(Context context, String name) {
        String prefixedConfigName = StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "";
        return name.startsWith(prefixedConfigName);
    }
}
