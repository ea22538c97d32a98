/*
 * Supplies a push token taken from ChannelUtils instead of a content provider, acting as another
 * BasePushRegister channel. Availability comes from ChannelUtils.isYYBROM, and getToken fetches
 * the token lazily and keeps it in memory; loadFromProvider and clearCache only drop that cached
 * copy, so the next getToken fetches it again.
 */
package com.tencent.android.tpush.channel2;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.channel.BasePushRegister;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.tpns.baseapi.base.util.ChannelUtils;

public class YybPushToken extends BasePushRegister {
    /**
     * Null or empty makes getToken fetch the token again from ChannelUtils.
     */
    private String cachedToken = null;
    private String fallbackValue = null;

    public YybPushToken() {
        String TAG = StringDecoder.decode("").intern();
        TLogger.dd(TAG,TAG);

    }
    @Override
    public String getProviderPackage() {
        return StringDecoder.decode("").intern();
    }

    @Override
    public void loadFromProvider(Context context) {
        String TAG = StringDecoder.decode("").intern();
        // No provider is queried here; besides logging, dropping the cache is the only effect, so
        // loading is left to getToken.
        cachedToken = null;
        try {
            TLogger.ii(TAG, StringDecoder.decode("").intern() );
        } catch (Throwable e) {
            TLogger.ee(TAG, StringDecoder.decode("").intern(),e);
        }
    }

    @Override
    public void setToken(String token) {

    }

    @Override
    public void clearCache(Context context) {
        try {
            cachedToken = null;
        } catch (Throwable e) {
            String TAG = StringDecoder.decode("").intern();
            TLogger.ee(TAG, StringDecoder.decode("").intern(), e);
        }
    }

    @Override
    public String getToken(Context context) {
        if (StringUtils.isEmpty(cachedToken)) {
            // If ChannelUtils returns empty, the cache stays empty and the next call tries again.
            cachedToken =ChannelUtils.getYYBToken();
        }
        return cachedToken;
    }

    @Override
    public boolean isProviderAvailable(Context context) {
        return ChannelUtils.isYYBROM();
    }

    @Override
    public int getType(Context context) {
        // Fixed channel type value 10 for this register.
        return 10;
    }
    @Override
    public String getSource(Context context) {

        return "";
    }
}
