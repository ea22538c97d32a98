/*
 * Picks and manages one active push channel, either a vendor-specific channel or an FCM token
 * provider, through a lazily created process-wide singleton. The constructor builds the vendor
 * channel from device brand checks and the FCM channel from configuration, then picks the active
 * one. getVendorChannel and getFcmChannel re-read configuration on each call and can swap or drop
 * their channel, clearing the matching cached support flag. selectChannel and refreshActiveChannel
 * re-pick the active channel, preferring whichever already returns a token. Token, registration
 * and state queries go through a channel and return null or false when that channel is missing or
 * unsupported.
 */
package com.tencent.android.tpush.channel;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.XGMiPushSubscribeCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.common.PushSwitch;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.channel2.FcmTokenProvider;
import com.tencent.android.tpush.channel2.MeizuChannel;
import com.tencent.android.tpush.channel2.MiPushChannel;
import com.tencent.android.tpush.channel2.OtherPushRegistrar;
import com.tencent.android.tpush.channel2.PushChannelRegistrar;
import com.tencent.android.tpush.channel2.ServiceLoader;
import com.tencent.android.tpush.channel2.VendorPushRegister;
import com.tencent.android.tpush.channel2.ProviderPushToken;
import com.tencent.android.tpush.channel2.YybPushToken;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.util.SharePrefsUtil;
import com.tencent.tpns.baseapi.base.util.ChannelUtils;
import com.tencent.tpns.baseapi.base.util.StatHelper;

import java.util.ArrayList;

public class PushManager {
    /**
     * Plain static holders written directly by the setters below, with no locking or persistence.
     */
    public static String token = "";
    public static String account = "";
    public static String deviceId = "";
    public static String alias = "";
    public static String topic = "";
    public static String region = "";
    public static Boolean debugEnabled = Boolean.valueOf(false);
    public static String brandName = "";
    private static volatile PushManager instance = null;
    /**
     * Replaced only under the PushManager.class lock in the getters, but read without it
     * elsewhere. Callers copy these into a local before the null check, so a concurrent swap
     * cannot null the value between check and use.
     */
    private static volatile BasePushRegister activeChannel = null;
    private static volatile BasePushRegister vendorChannel = null;
    private static volatile BasePushRegister fcmChannel = null;
    private Context context;

    /**
     * Memoized isSupported results for each channel, where null means not yet asked. They are
     * cleared by resetActiveCache and whenever a getter replaces the channel.
     */
    private Boolean vendorActiveCache;
    private Boolean fcmActiveCache;
  private int lastErrorCode = -1;

    /**
     * The channels must be assigned before isVendorActive and isFcmActive run, because those go
     * through the getters. isFcmActive may still create an FCM provider here if configuration
     * enables it, even when the push switch is off.
     */
    private PushManager(Context context) {
        this.context = context;
        if (PushSwitch.getInstance(context).isEnabled() && XGPushConfig.isUsedFcmPush(context)) {
            fcmChannel = new FcmTokenProvider();
        }
        vendorChannel = createChannel(context);
        
        // A supported vendor channel wins. If the vendor is unsupported but FCM is supported, FCM
        // is used. If neither is supported, the vendor channel is kept anyway, so activeChannel
        // may be null.
        if (isVendorActive()) {
            activeChannel = vendorChannel;
        } else if (isFcmActive()) {
            activeChannel = fcmChannel;
        } else {
            activeChannel = vendorChannel;
        }
    }

    /**
     * Double-checked locking on the volatile field. The Context from the first call is kept for
     * the singleton's life, and later contexts are ignored.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager(context);
                }
            }
        }
        return instance;
    }

    public static void setToken(Context context, String data) {
        token = data;
    }

    /**
     * The stored value is read first so the write happens only on a change. A failed read leaves
     * value2 empty, so the write still goes ahead unless value is empty too. A null value throws
     * inside the outer try and is only logged. data serves as the log tag.
     */
    public static void saveStringIfChanged(Context context, String data, String value) {
        String s = StringDecoder._se_v1("").intern();
        try {
            String value2 = "";
            try {

                value2 = SharePrefsUtil.getString(context, s, "");
            } catch (Throwable e2) {
                TLogger.dd(data, StringDecoder._se_v1("").intern() + e2.getMessage());
            }

            if (!value.equals(value2)) {
                SharePrefsUtil.setString(context, s, value);
            }

        } catch (Throwable thr) {
            TLogger.w(data, StringDecoder._se_v1("").intern() + thr.getMessage());
        }
    }

    /**
     * Code 100 and an empty value are dropped. Code 101 routes to the FCM channel, and any other
     * code routes to the vendor channel. The chosen channel gets data only if it is supported and
     * its name appears inside value. For example, code 101 with value containing the FCM channel
     * name calls fcm.handleMessage(data).
     */
    public static void dispatchMessage(Context context, String data, String value, int parseInt) {
        BasePushRegister fcm;
        BasePushRegister vendor;
        try {
            if (parseInt == 100 || TextUtils.isEmpty(value)) {
                return;
            }
            if (parseInt == 101) {
                fcm = fcmChannel;
                if (fcm != null && fcm.isSupported(context) && !TextUtils.isEmpty(fcm.getChannelName()) && value.contains(fcm.getChannelName())) {
                    fcm.handleMessage(data);
                }
            } else {
                vendor = vendorChannel;
                if (vendor != null && vendor.isSupported(context) && !TextUtils.isEmpty(vendor.getChannelName()) && value.contains(vendor.getChannelName())) {
                    vendor.handleMessage(data);
                }
            }
        } catch (Throwable e) {
            // Failures are logged and swallowed, so a faulty channel never reaches the caller.
            String str = StringDecoder._se_v1("").intern() + e;
            TLogger.e(StringDecoder._se_v1("").intern(), str);
        }
    }

    // A channel's event goes to the log and the push server's statistics.
    public static void recordEvent(Context context, String tag, String event) {
        TLogger.ii(tag, event);
        StatHelper.reportEvent(context, tag, event);
    }

    // A vendor channel registered: the channels are weighed again and the event recorded.
    public static void onRegistered(Context context, String tag, String vendorId) {
        // Without a singleton, only the event is recorded. Clearing the cached flags makes later
        // isVendorActive and isFcmActive ask the channels again.
        if (instance != null) {
            instance.resetActiveCache();
            instance.selectChannel();
        }
        recordEvent(context, tag, vendorId);
    }

    public static void setDebugEnabled(Context context, boolean enabled) {
        debugEnabled = Boolean.valueOf(enabled);
    }

    /**
     * The first matching branch wins, and the provider check comes first and returns at once. An
     * unmatched device logs the manufacturer and returns null. A Throwable is swallowed, so the
     * method returns whatever was assigned before the failure, often null.
     */
    private BasePushRegister createChannel(Context context) {
        BasePushRegister pushRegister = null;
        try {
            String manufacturer = getManufacturer();
            boolean isProviderTrusted = com.tencent.android.tpush.probe.AppStateChecker.isProviderTrusted(this.context);
            String s = StringDecoder._se_v1("").intern();
          if (isProviderTrusted) {
          TLogger.ii(s, StringDecoder._se_v1("").intern());
          return new ProviderPushToken(this.context);
          } else if (ChannelUtils.isBrandXiaoMi() || ChannelUtils.isBrandBlackShark()) {
          TLogger.ii(s, StringDecoder._se_v1("").intern());
          pushRegister = new MiPushChannel();
          } else if (ChannelUtils.isBrandHuaWei() || ChannelUtils.isBrandHonor() || ChannelUtils.isEmuiOrOhosVersion()) {
          // For this brand, OtherPushRegistrar is tried first. It falls back to
          // PushChannelRegistrar only when the registrar is unsupported and the device is not a
          // new one. On new devices, the unsupported registrar is kept.
          if (ChannelUtils.isBrandHonor()) {
          TLogger.ii(s, StringDecoder._se_v1("").intern());
          pushRegister = new OtherPushRegistrar();
          if (!pushRegister.isSupported(context) && !ChannelUtils.isHonorNewDevice()) {
          TLogger.ii(s, StringDecoder._se_v1("").intern());
          pushRegister = new PushChannelRegistrar();
          }
          } else {
          TLogger.ii(s, StringDecoder._se_v1("").intern());
          pushRegister = new PushChannelRegistrar();
          }
          } else if (ChannelUtils.isBrandMeiZu()) {
          TLogger.ii(s, StringDecoder._se_v1("").intern());
          pushRegister = new MeizuChannel();
          } else if (StringDecoder._se_v1("").intern().equals(manufacturer)
          || StringDecoder._se_v1("").intern().equals(manufacturer)
          || StringDecoder._se_v1("").intern().equals(manufacturer)) {
          TLogger.ii(s, StringDecoder._se_v1("").intern());
          pushRegister = new ServiceLoader();
          } else if (StringDecoder._se_v1("").intern().equals(manufacturer)) {
          TLogger.ii(s, StringDecoder._se_v1("").intern());
          pushRegister = new VendorPushRegister();
          } else if (XGPushConfig.isEnableYYBPush(context) && ChannelUtils.isYYBROM()) {
          TLogger.ii(s, StringDecoder._se_v1("").intern());
          pushRegister = new YybPushToken();
          } else {
          TLogger.ii(s, StringDecoder._se_v1("").intern() + manufacturer);
          }
        } catch (Throwable throwable) {
        }
        return pushRegister;
    }

    public static void setAccount(Context context, String data) {
        account = data;
    }

    public static void setDeviceId(Context context, String data) {
        deviceId = data;
    }

    public static void setAlias(Context context, String data) {
        alias = data;
    }

    public static void setTopic(Context context, String data) {
        topic = data;
    }

    public static void setRegion(Context context, String data) {
        region = data;
    }

    /**
     * Null or empty values come back unchanged. For example, " Foo " becomes "foo", using the
     * default locale's lower-casing.
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            manufacturer = manufacturer.trim().toLowerCase();
        }
        return manufacturer;
    }

    /**
     * Only on this ROM type does the channel follow configuration. When enabled, a YybPushToken is
     * installed; when disabled, an installed one is dropped to null. Other channel types are left
     * alone. Each change is re-checked inside the lock and clears the cached flag, so support is
     * asked again for the new channel. A null context returns the field untouched.
     */
    private BasePushRegister getVendorChannel() {
        if (context == null) {
            return vendorChannel;
        }
        try {
            if (ChannelUtils.isYYBROM()) {
                boolean wantYyb = XGPushConfig.isEnableYYBPush(context);
                boolean currentlyYyb = (vendorChannel instanceof YybPushToken);
                if (wantYyb && !currentlyYyb) {
                    synchronized (PushManager.class) {
                        if (!(vendorChannel instanceof YybPushToken)) {
                            vendorChannel = new YybPushToken();
                            vendorActiveCache = null;
                        }
                    }
                } else if (!wantYyb && currentlyYyb) {
                    synchronized (PushManager.class) {
                        if (vendorChannel instanceof YybPushToken) {
                            vendorChannel = null;
                            vendorActiveCache = null;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return vendorChannel;
    }
    
    /**
     * A null context reports no FCM channel. With configuration off, an existing provider is
     * dropped. With configuration on, one is created lazily under the lock. Either change resets
     * the cached FCM flag.
     */
    private BasePushRegister getFcmChannel() {
        if (context == null) {
            return null;
        }

        if (!XGPushConfig.isUsedFcmPush(context)) {
            if (fcmChannel != null) {
                synchronized (PushManager.class) {
                    fcmChannel = null;
                    fcmActiveCache = null;
                }
            }
            return null;
        }

        if (fcmChannel == null) {
            synchronized (PushManager.class) {
                if (fcmChannel == null) {
                    fcmChannel = new FcmTokenProvider();
                    fcmActiveCache = null;
                }
            }
        }
        return fcmChannel;
    }

    /**
     * The getters run first so configuration changes are applied. The current choice is kept while
     * it is still one of the live channels. Re-selection happens only when it is null or was
     * swapped or dropped.
     */
    private void refreshActiveChannel() {
        BasePushRegister fcm = getFcmChannel();
        BasePushRegister vendor = getVendorChannel();

        BasePushRegister currentActive = activeChannel;
        if (currentActive != null && (currentActive == fcm || currentActive == vendor)) {
            return;
        }

        selectChannel();
    }

    /**
     * Only MiPushChannel supports topic subscription. Any other channel, or none, is logged and
     * reported to the callback as -1 with null.
     */
    public void subscribeMiPush(Context context, ArrayList<String> topics, XGMiPushSubscribeCallback cb) {
        BasePushRegister vendorRegister = getVendorChannel();
        if (vendorRegister instanceof MiPushChannel) {
            ((MiPushChannel) vendorRegister).subscribeTopics(context, topics, cb);
            return;
        }
        String s = StringDecoder._se_v1("").intern() + (vendorRegister != null ? vendorRegister.getChannelName() : StringDecoder._se_v1("").intern());
        TLogger.ii(StringDecoder._se_v1("").intern(), s);
        if (cb != null) {
            cb.onResult(-1, null);
        }
    }

    /**
     * Unlike getRegistrationId, this does not refresh the active channel first.
     */
    public boolean isPushAvailable() {
        BasePushRegister channel = activeChannel;
        return channel != null && context != null && channel.isSupported(context);
    }

    /**
     * True only when the active channel's getState returns 8.
     */
    public boolean isPushStateOk() {
        BasePushRegister channel = activeChannel;
        boolean flag = channel != null && context != null && channel.getState(context) == 8;
        if (flag) {
            TLogger.ii(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return flag;
    }

    /**
     * An unsupported or missing channel makes this a silent no-op.
     */
    public void startVendorPush() {
        BasePushRegister channel = getVendorChannel();
        if (channel == null || context == null || !channel.isSupported(context)) {
            return;
        }
        channel.register(context);
    }

    public void startFcmPush() {
        BasePushRegister channel = getFcmChannel();
        if (channel == null || context == null || !channel.isSupported(context)) {
            return;
        }
        channel.register(context);
    }

    /**
     * Only the active channel is unregistered; the other channel is left registered.
     */
    public void unregisterPush() {
        BasePushRegister channel = activeChannel;
        if (channel == null || context == null || !channel.isSupported(context)) {
            return;
        }
        channel.unregister(context);
    }

    /**
     * The refresh comes first so a configuration change switches channels before the token is
     * read.
     */
    public String getRegistrationId() {
        refreshActiveChannel();
        BasePushRegister channel = activeChannel;
        if (channel == null || context == null || !channel.isSupported(context)) {
            return null;
        }
        return channel.getToken(context);
    }

    /**
     * Reads from whichever channel is currently active, without a refresh.
     */
    public String getRegistrationInfo() {
        BasePushRegister channel = activeChannel;
        if (channel == null || context == null || !channel.isSupported(context)) {
            return null;
        }
        return channel.getRegistrationInfo(context);
    }

    public String getVendorRegistrationId() {
        BasePushRegister channel = getVendorChannel();
        if (channel == null || context == null || !channel.isSupported(context)) {
            return null;
        }
        return channel.getToken(context);
    }

    public String getFcmRegistrationId() {
        BasePushRegister channel = getFcmChannel();
        if (channel == null || context == null || !channel.isSupported(context)) {
            return null;
        }
        return channel.getToken(context);
    }

    /**
     * The name is returned even when the channel is unsupported.
     */
    public String getChannelName() {
        refreshActiveChannel();
        BasePushRegister channel = activeChannel;
        if (channel == null) {
            return null;
        }
        return channel.getChannelName();
    }

    public boolean isChannelReady() {
        refreshActiveChannel();
        BasePushRegister channel = activeChannel;
        return channel != null && context != null && channel.isSupported(context);
    }
    
    /**
     * Because of short-circuiting, when the vendor channel is active the FCM getter is not called,
     * so FCM configuration changes are not applied here.
     */
    public boolean isAnyChannelActive() {
        return isVendorActive() || isFcmActive();
    }
    
    /**
     * The support result is asked once and cached until reset or a channel swap. A Throwable
     * returns false and leaves the cache as it was.
     */
    public boolean isVendorActive() {
        try {
            BasePushRegister channel = getVendorChannel();
            if (channel == null || context == null) {
                return false;
            }
            if (vendorActiveCache == null) {
                vendorActiveCache = Boolean.valueOf(channel.isSupported(context));
            }
            return vendorActiveCache.booleanValue();
        } catch (Throwable ignored) {
            return false;
        }
    }
    
    public boolean isFcmActive() {
        try {
            BasePushRegister channel = getFcmChannel();
            if (channel == null || context == null) {
                return false;
            }
            if (fcmActiveCache == null) {
                fcmActiveCache = Boolean.valueOf(channel.isSupported(context));
            }
            return fcmActiveCache.booleanValue();
        } catch (Throwable ignored) {
            return false;
        }
    }

    public void resetActiveCache() {
        vendorActiveCache = null;
        fcmActiveCache = null;
    }

    // Prefers the channel that already holds a token; with both or neither, the FCM-first setting decides.
    public void selectChannel() {
        try {
            // Token lookups go through the getters, which can create or drop channels, so the
            // fields are read only afterwards. With one token, that channel wins: an FCM token "a"
            // and an empty vendor token select FCM. With neither, FCM-first picks a non-null FCM
            // channel; otherwise the vendor channel is used if non-null, else FCM, which may be
            // null. A Throwable keeps the previous choice.
            boolean fcmHasValue = !StringUtils.isNullOrEmpty(getFcmRegistrationId());
            boolean vendorHasValue = !StringUtils.isNullOrEmpty(getVendorRegistrationId());

            BasePushRegister fcm = fcmChannel;
            BasePushRegister vendor = vendorChannel;
            if (!fcmHasValue || !vendorHasValue) {
                if (fcmHasValue) {
                    activeChannel = fcm;
                    return;
                }
                if (vendorHasValue) {
                    activeChannel = vendor;
                    return;
                }
                TLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                if (XGPushConfig.isUseFcmFirst(context) && fcm != null) {
                    activeChannel = fcm;
                    return;
                }
                if (vendor != null) {
                    activeChannel = vendor;
                    return;
                }
                activeChannel = fcm;
                return;
            }

            // Both tokens exist, so both channels are non-null and the setting alone decides.
            if (XGPushConfig.isUseFcmFirst(context)) {
                activeChannel = fcm;
            } else {
                activeChannel = vendor;
            }
            
        } catch (Throwable ignored) {
        }
    }

}
