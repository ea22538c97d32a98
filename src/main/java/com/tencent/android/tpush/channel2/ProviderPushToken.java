/*
 * Obtains a push token from a push service in another app through a content provider, acting as
 * one BasePushRegister channel. The provider's package is found once, by parsing the provider's
 * getType answer as JSON, and the result is cached; isProviderAvailable and getProviderPackage
 * both trigger that lookup. loadFromProvider queries the provider with the app's access id and
 * keeps the returned column in memory and in PushPreferences, keyed by the column name. getToken
 * returns the in-memory value or, when that is empty, a value read from PushPreferences, and
 * clearCache empties the memory copy and writes an empty preference.
 */
package com.tencent.android.tpush.channel2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.channel.BasePushRegister;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.tpns.baseapi.XGApiConfig;
import com.tencent.tpns.baseapi.base.PushPreferences;

import org.json.JSONObject;

public class ProviderPushToken extends BasePushRegister {
    /**
     * Kept from the constructor so getProviderPackage, which takes no Context, can still run the
     * lookup.
     */
    private Context appContext;
    /**
     * In-memory token; null or empty makes getToken read PushPreferences instead.
     */
    private String cachedValue = null;
    /**
     * Null means the lookup has not run yet; empty after it means there is no usable provider.
     */
    private String providerPackage = null;


    public ProviderPushToken(Context context) {
        appContext = context;
        String TAG = StringDecoder.decode("").intern();
        TLogger.dd(TAG, TAG);
    }

    /**
     * 加载推送服务的包名
     */
    private void loadProviderPackage(Context context) {
        if (providerPackage == null) {
            // Set before querying so a failed or rejected lookup is never repeated; only a null
            // value starts the query.
            providerPackage = "";
            JSONObject info = queryProviderInfo(context);

            if (info != null) {
                String pkg = info.optString(StringDecoder.decode("").intern(), "");
                // 提供者为本应用自身时不使用
                if (pkg.equals(context.getPackageName())) {
                    TLogger.ii(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                    // Returning here leaves the package empty, so isProviderAvailable reports
                    // false.
                    return;
                }
                // Stored only after the self check passes; a missing field yields empty through
                // the optString default.
                providerPackage = info.optString(StringDecoder.decode("").intern(), "");
            }
        }
    }

    private JSONObject queryProviderInfo(Context context) {
        final String TAG = StringDecoder.decode("").intern();
        JSONObject info = null;
        try {
            Uri uri = Uri.parse(StringDecoder.decode("").intern());
            ContentResolver resolver = context.getContentResolver();

            // The provider answers getType with a JSON object instead of a MIME type; a null
            // answer leaves info null.
            String type = resolver.getType(uri);
            TLogger.ii(TAG, StringDecoder.decode("").intern() + type);
            if (type != null) {
                info = new JSONObject(type);
            }
        } catch (Throwable e) {
            // Any failure, such as no matching provider or unparsable JSON, is logged and yields
            // null, which loadProviderPackage treats as no provider.
            TLogger.ii(TAG, StringDecoder.decode("").intern());
        }
        return info;
    }

    @Override
    public String getProviderPackage() {
        loadProviderPackage(appContext);
        return providerPackage;
    }

    @Override
    public int getType(Context context) {
        // Fixed channel type value 8 for this register.
        return 8;
    }

    @Override
    public String getSource(Context context) {
        return "";
    }

    @Override
    public boolean isProviderAvailable(Context context) {
        loadProviderPackage(context);
        // True only when the lookup stored a non-empty package, meaning a provider exists and is
        // not this app.
        boolean result = !StringUtils.isEmpty(providerPackage);
        String TAG = StringDecoder.decode("").intern();
        String MESSAGE = StringDecoder.decode("").intern() + result;
        TLogger.dd(TAG, MESSAGE);
        return result;
    }

    @Override
    public void loadFromProvider(Context context) {
        String TAG = StringDecoder.decode("").intern();

        // Memory and stored token are cleared first, so a failed query leaves an empty token
        // rather than a stale one.
        cachedValue = null;
        final String COLUMN = StringDecoder.decode("").intern();
        PushPreferences.putString(context, COLUMN, "");
        try {
            Uri uri = Uri.parse(StringDecoder.decode("").intern());
            // The app's access id, as decimal text, is passed as the query selection.
            String selection = Long.toString(XGApiConfig.getAccessId(context));
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(uri, null, selection, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                // Only the first row is read; the same key names the cursor column and the
                // preference entry.
                cachedValue = cursor.getString(cursor.getColumnIndex(COLUMN));
                PushPreferences.putString(context, COLUMN, cachedValue);
                cursor.close();
            }
            TLogger.ii(TAG, StringDecoder.decode("").intern() + cachedValue);
        } catch (Throwable e) {
            TLogger.ee(TAG,StringDecoder.decode("").intern(),e);
        }
    }

    @Override
    public void setToken(String token) {
    }

    @Override
    public void clearCache(Context context) {
        try {
            Uri uri = Uri.parse(StringDecoder.decode("").intern());
            String selection = Long.toString(XGApiConfig.getAccessId(context));
            ContentResolver resolver = context.getContentResolver();
            // The cursor is closed without being read; the local copies below are cleared whether
            // or not this query succeeds.
            Cursor cursor = resolver.query(uri, null, selection, null, null);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
            String TAG = StringDecoder.decode("").intern();
            TLogger.ee(TAG, StringDecoder.decode("").intern(), e);
        }
        cachedValue = null;
        PushPreferences.putString(context, StringDecoder.decode("").intern(), "");
    }

    @Override
    public String getToken(Context context) {
        if (StringUtils.isEmpty(cachedValue)) {
            // Covers a fresh instance, whose field starts null, by falling back to the stored
            // preference.
            cachedValue = PushPreferences.getString(context, StringDecoder.decode("").intern(), "");
        }
        return cachedValue;
    }
}
