package com.tencent.tpns.dataacquisition;

import android.content.Context;
import android.util.DisplayMetrics;

import com.tencent.tpns.dataacquisition.device.DeviceUtils;

/** The device facts the push SDK's statistics read, each from {@link DeviceUtils}. */
public class DeviceInfos {

    /** The device model. */
    public static String getDM() {
        return DeviceUtils.getModel();
    }

    /** The mobile network's type (TelephonyManager), or null. */
    public static Integer getTelephonyNetworkType(Context context) {
        return DeviceUtils.getNetworkType(context);
    }

    /** The connected network's kind (Wi-Fi or mobile), or null. */
    public static String getNetworkType(Context context) {
        return DeviceUtils.getNetworkTypeName(context);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return DeviceUtils.getDisplayMetrics(context);
    }

    public static String getExternalStorageInfo(Context context) {
        return DeviceUtils.getExternalStorageInfo(context);
    }

    /** Available and total memory in MB. */
    public static String getSystemMemory(Context context) {
        return DeviceUtils.getMemoryInfo(context);
    }

    /** Available and total internal storage in MB. */
    public static String getRomMemory() {
        return DeviceUtils.getDataStorageSummary();
    }
}
