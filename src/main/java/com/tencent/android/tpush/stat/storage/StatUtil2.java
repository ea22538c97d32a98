/*
 * Provides stat helpers: a persisted device id, a JSON put that skips empty strings, and an
 * application-context lookup.
 */
package com.tencent.android.tpush.stat.storage;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.logging.TLogger;
import com.tencent.tpns.dataacquisition.CustomDeviceInfos;

import java.util.Random;

import org.json.JSONObject;

public class StatUtil2 {

	/**
	 * Tries the stored id, then the device identity, then a random number, and writes the result
	 * back on each call; e.g. a random draw of 12345 is stored and returned as "12345" from then
	 * on.
	 */
	public static String getDeviceId(Context context) {
		String key = StringDecoder._se_v1("").intern();
		String deviceId = PreferenceStore.getString2(context, key, "");
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = CustomDeviceInfos.getFacilityIdentity(context);
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = Integer.toString(new Random().nextInt(Integer.MAX_VALUE));
		}
		PreferenceStore.putString(context, key, deviceId);
		return deviceId;
	}

	/**
	 * Null or empty values leave the object unchanged; exceptions from put are logged, not thrown.
	 */
	public static void putJsonString(JSONObject json, String key, String value) {
		try {
			if (value != null) {
				if (value.length() > 0) {
					json.put(key, value);
				}
			}
		} catch (Throwable th) {
			TLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), th);
		}
	}

	public static Context getAppContext(Context context) {
		if (context != null && context.getApplicationContext() != null) {
			context = context.getApplicationContext();
		}
		return context;
	}

}
