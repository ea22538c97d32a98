package com.tencent.tpns.baseapi;

import android.content.Context;
import android.os.PowerManager;

import com.tencent.tpns.baseapi.core.PushConfigStore;

/** The SDK's access id/key, region and server URL: the same store as {@link PushConfigStore}, under the name its callers use. */
public class XGApiConfig extends PushConfigStore {

    /** Whether the phone saves power now (alarms are then set to fire while idle). */
    public static boolean isPowerSaveMode(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }
}
