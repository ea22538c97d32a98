package com.tencent.android.tpush.channel;

import android.content.Context;

/**
 * One vendor push channel as {@link PushManager} drives it: isSupported, register, unregister, getToken,
 * getChannelName, handleMessage, getRegistrationInfo, getState. Each channel overrides these parts under a name
 * of its own (isAvailable, registerToken, clearCache, fetchToken, getTokenKey, setToken, getExtraInfo,
 * getChannelType, ...): each default below hands on to the next name of the same part, so the one name a
 * channel overrides answers for the part.
 */
public abstract class BasePushRegister {

    // Is the channel usable on this device and configured.
    public boolean isSupported(Context context) { return isAvailable(context); }
    public boolean isAvailable(Context context) { return isConfigured(context); }
    public boolean isConfigured(Context context) { return isProviderAvailable(context); }
    public boolean isProviderAvailable(Context context) { return isEnabled(context); }
    public boolean isEnabled(Context context) { return checkAvailable(context); }
    public boolean checkAvailable(Context context) { return false; }

    // Start the vendor registration.
    public void register(Context context) { registerToken(context); }
    public void registerToken(Context context) { init(context); }
    public void init(Context context) { start(context); }
    public void start(Context context) { registerPush(context); }
    public void registerPush(Context context) { loadFromProvider(context); }
    public void loadFromProvider(Context context) { }

    // Stop the vendor registration and drop its token.
    public void unregister(Context context) { clearToken(context); }
    public void clearToken(Context context) { clearCache(context); }
    public void clearCache(Context context) { clearState(context); }
    public void clearState(Context context) { stop(context); }
    public void stop(Context context) { unregisterPush(context); }
    public void unregisterPush(Context context) { }

    // The vendor token.
    public String getToken(Context context) { return fetchToken(context); }
    public String fetchToken(Context context) { return null; }

    // The channel's name (also matched against a message's channel list).
    public String getChannelName() { return getTokenKey(); }
    public String getTokenKey() { return getProviderPackage(); }
    public String getProviderPackage() { return getTag(); }
    public String getTag() { return getPluginName(); }
    public String getPluginName() { return null; }

    // A value the vendor hands in (token, account, message, config).
    public void handleMessage(String data) { onTokenReceived(data); }
    public void onTokenReceived(String data) { setToken(data); }
    public void setToken(String data) { bindAccount(data); }
    public void bindAccount(String data) { onTokenChanged(data); }
    public void onTokenChanged(String data) { onMessage(data); }
    public void onMessage(String data) { onData(data); }
    public void onData(String data) { setConfig(data); }
    public void setConfig(String data) { }

    // Extra registration details of the vendor.
    public String getRegistrationInfo(Context context) { return getDefaultToken(context); }
    public String getDefaultToken(Context context) { return getExtraInfo(context); }
    public String getExtraInfo(Context context) { return getExtra(context); }
    public String getExtra(Context context) { return queryRegistrationId(context); }
    public String queryRegistrationId(Context context) { return getSource(context); }
    public String getSource(Context context) { return getVendorKey(context); }
    public String getVendorKey(Context context) { return getKey(context); }
    public String getKey(Context context) { return null; }

    // The channel's type number (1 Xiaomi, 2 Meizu, 4 FCM, 5 Huawei, 8 system provider, 9 Honor...).
    public int getState(Context context) { return getChannelType(context); }
    public int getChannelType(Context context) { return getTokenType(context); }
    public int getTokenType(Context context) { return getPlatformId(context); }
    public int getPlatformId(Context context) { return getType(context); }
    public int getType(Context context) { return getChannelId(context); }
    public int getChannelId(Context context) { return 0; }
}
