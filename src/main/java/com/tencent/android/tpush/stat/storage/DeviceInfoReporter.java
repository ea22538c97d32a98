/*
 * Builds the device section of a statistics report as JSON. The constructor first makes sure one
 * process-wide DeviceInfoSnapshot exists, built from the application context and an access id. It
 * then stores this instance's telephony network type and session id. fillReport later nests the
 * snapshot's fields and those two values into the caller's object. The Thread argument picks the
 * report shape: with none, the section is added as a nested object holding screen and optional
 * WiFi data; with a thread, it is added as a string holding thread, memory, identity and token
 * fields. The static extraInfo object is added next to it only when it has keys.
 */
package com.tencent.android.tpush.stat.storage;

import static apkmanager.stringen.v1.StringDecoder._se_v1;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.stat.AttaEvent;
import com.tencent.android.tpush.stat.event.Event;
import com.tencent.tpns.dataacquisition.CustomDeviceInfos;
import com.tencent.tpns.dataacquisition.DeviceInfos;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoReporter {
    /**
     * Shared by every instance and created lazily by getDeviceInfo. It is never replaced
     * afterwards, so the context and access id from the first call apply for the rest of the
     * process.
     */
    static DeviceInfoSnapshot deviceInfo;
    private static StatLogger logger = StatUtil.getLogger();
    /**
     * Starts empty, and nothing in this class adds to it. fillReport writes it only when it holds
     * at least one key.
     */
    private static JSONObject extraInfo = new JSONObject();
    /**
     * Boxed so that a failed lookup leaves null, which fillReport uses to skip the network-type
     * key.
     */
    Integer networkType = null;
    String sessionId = null;

    /**
     * Each failure is logged and swallowed, so the instance is still usable. Fields set after the
     * failing step keep their null defaults.
     */
    public DeviceInfoReporter(Context context, long j) {
        try {
            getDeviceInfo(context, j);
            this.networkType = DeviceInfos.getTelephonyNetworkType(context.getApplicationContext());
            this.sessionId = AttaEvent.getInstance(context).getSessionId();
        } catch (Throwable th) {
            logger.logException(th);
        }
    }

    /**
     * The check and the creation both happen under the class lock, so concurrent callers share one
     * snapshot. A later call with a different j gets the existing snapshot back unchanged.
     */
    static synchronized DeviceInfoSnapshot getDeviceInfo(Context context, long j) {
        DeviceInfoSnapshot deviceInfoSnapshot;
        synchronized (DeviceInfoReporter.class) {
            if (deviceInfo == null) {
                deviceInfo = new DeviceInfoSnapshot(context.getApplicationContext(), j);
            }
            deviceInfoSnapshot = deviceInfo;
        }
        return deviceInfoSnapshot;
    }

    /**
     * Fills a fresh child object and attaches it to the caller's object only at the end. If any
     * step throws, the error is logged and the section may be missing. When the snapshot was never
     * built, only the session id and network type go into the section.
     */
    public void fillReport(JSONObject jSONObject, Thread thread) {
        JSONObject jSONObject2 = new JSONObject();
        try {
            if (deviceInfo != null) {
                deviceInfo.fillReport(jSONObject2, thread);
            }
            StatUtil2.putJsonString(jSONObject2, _se_v1("").intern(), this.sessionId);
            if (this.networkType != null) {
                jSONObject2.put(_se_v1("").intern(), this.networkType);
            }
            // With no thread the section goes in as a JSON object. With a thread it is serialized
            // to a string first, so readers of that report must parse it again.
            if (thread == null) {
                jSONObject.put(_se_v1("").intern(), jSONObject2);
            } else {
                jSONObject.put(_se_v1("").intern(), jSONObject2.toString());
            }
            if (extraInfo != null && extraInfo.length() > 0) {
                jSONObject.put(_se_v1("").intern(), extraInfo);
            }
        } catch (Throwable th) {
            logger.logException(th);
        }
    }

    /**
     * Device and app fields read once, when the snapshot is constructed. The field initializers
     * capture language, manufacturer and SDK level at that moment, so later changes are not
     * reflected. The WiFi data, process name, facility identity and token are read again on each
     * fillReport call.
     */
    static class DeviceInfoSnapshot {
        Context appContext = null;
        long accessId = 0;
        DisplayMetrics displayMetrics;
        String externalStorage;
        /**
         * Stays 0 in the shown code, so its key is left out of the report.
         */
        int extraType = 0;
        String language = Locale.getDefault().getLanguage();
        String manufacturer = Build.MANUFACTURER;
        String packageName = null;
        String pushSdkVersion;
        private String romMemory = null;
        int sdkInt = Build.VERSION.SDK_INT;
        String simOperator;
        private String systemMemory = null;
        String timeZone;

        /**
         * j is stored as accessId, which decides whether the SDK version key is written. It is
         * also passed to the access-info lookup whose result is reported.
         */
        private DeviceInfoSnapshot(Context context, long j) {
            this.appContext = context.getApplicationContext();
            this.displayMetrics = DeviceInfos.getDisplayMetrics(this.appContext);
            this.pushSdkVersion = StatUtil.getAccessInfo(this.appContext, j);
            this.simOperator = CustomDeviceInfos.getSimOperator(this.appContext);
            this.timeZone = TimeZone.getDefault().getID();
            this.externalStorage = DeviceInfos.getExternalStorageInfo(this.appContext);
            this.packageName = this.appContext.getPackageName();
            this.systemMemory = DeviceInfos.getSystemMemory(this.appContext);
            this.romMemory = DeviceInfos.getRomMemory();
            this.accessId = j;
        }

        /**
         * The null-thread branch adds display and WiFi data. The thread branch adds the thread
         * name, the first part of each memory value, the facility identity and the token. Both
         * branches then add the shared build, locale and storage fields.
         */
        void fillReport(JSONObject jSONObject, Thread thread) throws JSONException {
            if (thread == null) {
                if (this.displayMetrics != null) {
                    String separator = _se_v1("").intern();
                    // Width and height are joined with the separator into one string; for example
                    // 1080 and 2340 become "1080", separator, "2340". The densities on the next
                    // lines are joined the same way.
                    String str = this.displayMetrics.widthPixels + separator + this.displayMetrics.heightPixels;
                    jSONObject.put(_se_v1("").intern(), str);
                    String str2 = this.displayMetrics.xdpi + separator + this.displayMetrics.ydpi;
                    jSONObject.put(_se_v1("").intern(), str2);
                }
                // WiFi collection is checked at fill time, so turning it on or off affects the
                // next report without rebuilding the snapshot.
                if (AttaEvent.getInstance(this.appContext).isWifiCollectEnabled()) {
                    JSONObject jSONObject2 = new JSONObject();
                    String wiFiBBSID = CustomDeviceInfos.getWiFiBBSID(this.appContext);
                    StatUtil2.putJsonString(jSONObject2, _se_v1("").intern(), wiFiBBSID);
                    String wiFiSSID = CustomDeviceInfos.getWiFiSSID(this.appContext);
                    StatUtil2.putJsonString(jSONObject2, _se_v1("").intern(), wiFiSSID);
                    // The nested WiFi object is written, as a string, only when at least one key
                    // ended up in it.
                    if (jSONObject2.length() > 0) {
                        StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), jSONObject2.toString());
                    }
                }
                // Asks for up to 10 entries. The key is skipped when collection is off, the result
                // is null, or the array is empty.
                JSONArray wifiTopN = AttaEvent.getInstance(this.appContext).isWifiCollectEnabled() ? CustomDeviceInfos.getWifiTopN(this.appContext, 10) : null;
                if (wifiTopN != null && wifiTopN.length() > 0) {
                    StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), wifiTopN.toString());
                }
            } else {
                StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), thread.getName());
                boolean hasSystemMemory = StatUtil.isNotBlank(this.systemMemory);
                String separator = _se_v1("").intern();
                // Only a value that splits into exactly two parts adds its first part here. For
                // example "A", separator, "B" yields "A". A value with no separator, or with three
                // parts, is skipped here. Either way the full value is still written near the end.
                if (hasSystemMemory && this.systemMemory.split(separator).length == 2) {
                    StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), this.systemMemory.split(separator)[0]);
                }
                if (StatUtil.isNotBlank(this.romMemory) && this.romMemory.split(separator).length == 2) {
                    StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), this.romMemory.split(separator)[0]);
                }
                String facilityIdentity = CustomDeviceInfos.getFacilityIdentity(this.appContext);
                // Uses put directly rather than the helper, so the identity is stored as returned.
                jSONObject.put(_se_v1("").intern(), facilityIdentity);
                String token = XGPushConfig.getToken(this.appContext);
                StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), token);
            }
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), StatUtil.getProcessName(this.appContext));
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), Build.VERSION.RELEASE);
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), this.pushSdkVersion);
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), Event.channel);
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), this.manufacturer);
            // The SDK version lookup runs only for a positive access id. With the default of 0 the
            // key is left out.
            if (this.accessId > 0) {
                StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), StatUtil.getSdkVersion(this.appContext, this.accessId));
            }
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), Build.DISPLAY);
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), Build.PRODUCT);
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), Build.TAGS);
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), Build.ID);
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), Build.FINGERPRINT);
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), Integer.toString(this.sdkInt));
            jSONObject.put(_se_v1("").intern(), 1);
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), this.simOperator);
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), this.language);
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), this.timeZone);
            if (this.extraType != 0) {
                jSONObject.put(_se_v1("").intern(), this.extraType);
            }
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), this.externalStorage);
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), Build.CPU_ABI);
            // Both memory strings are written whole in both branches, in addition to any first
            // part written earlier.
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), this.systemMemory);
            StatUtil2.putJsonString(jSONObject, _se_v1("").intern(), this.romMemory);
        }
    }
}
