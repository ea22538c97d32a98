/*
 * Registers the app with a vendor push SDK that is reached only through reflection, using the
 * device id and alias held as static fields on PushManager. register and unregister call SDK entry
 * points that are looked up by name. getToken asks the SDK for its token, compares it with a copy
 * cached in memory and in shared preferences, saves it if it is new, and reports it to
 * XGPushManager as a register result at most once per five seconds. Each reflective call catches
 * all failures, logs them and appends them to errorLog, and that text is saved to shared
 * preferences. token and errorLog belong to each instance, while lastSendTime is static and so is
 * shared by all instances.
 */
package com.tencent.android.tpush.channel2;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.channel.BasePushRegister;
import com.tencent.android.tpush.channel.PushManager;
import com.tencent.android.tpush.common.CommonHelper;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.util.SharePrefsUtil;
import com.tencent.tpns.baseapi.base.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Channel hook for BasePushRegister; most entry points first check PushManager.deviceId and alias.
 */
public class MeizuChannel extends BasePushRegister {

    /**
     * 记录上次回调注册结果的时间，避免短时间回调多次
     */
    private static long lastSendTime = 0l;

    /**
     * 注册错误信息记录
     */
    StringBuffer errorLog;
    /**
     * 缓存token
     */
    String token;

    /**
     * 注册结果回调
     */
    private void notifyRegisterResult(String token) {
        // Any failure while building or delivering the intent is swallowed, so a failed callback
        // cannot break getToken.
        try {
            if (XGPushManager.getContext() != null) {
                long nowTimeStamp = System.currentTimeMillis();
                // The check uses strict greater-than on the gap since the last send. For example,
                // with lastSendTime 10000, a call at 15000 is skipped and a call at 15001 is sent.
                // The first call always passes because lastSendTime starts at 0.
                if ((nowTimeStamp - lastSendTime) > 5 * 1000) {
                    lastSendTime = nowTimeStamp;
                    Intent intent = new Intent(StringDecoder._se_v1("").intern());
                    // Status is 200 for a non-null token and -1 otherwise; the only caller,
                    // getToken, passes a non-empty token.
                    intent.putExtra(StringDecoder._se_v1("").intern(),
                            token != null ? 200 : -1);
                    intent.putExtra(StringDecoder._se_v1("").intern(), token);
                    intent.putExtra(StringDecoder._se_v1("").intern(), 1);
                    intent.putExtra(StringDecoder._se_v1("").intern(), 106);
                    // Limits the intent to the host app's own package before it is handed to
                    // XGPushManager.
                    intent.setPackage(XGPushManager.getContext().getPackageName());
                    intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    intent.putExtra(StringDecoder._se_v1("").intern(), 1);
                    XGPushManager.onOtherPushRegister(XGPushManager.getContext(), intent);
                }
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 获取注册缓存token
     */
    private String getCachedToken(Context context) {
        // Reads from preferences only while the in-memory copy is empty, and uses "" as the
        // default when nothing is stored.
        if (CommonHelper.isEmpty(token)) {
            token = SharePrefsUtil.getString(context, StringDecoder._se_v1("").intern(), "");
        }
        return token;
    }

    @Override
    public int getChannelType(Context context) {
        // The same channel type value 2 is passed to CommonHelper.updateChannelState in
        // isConfigured.
        return 2;
    }

    @Override
    public String getChannelName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void register(Context context) {
        String tag_errorLog = StringDecoder._se_v1("").intern();
        boolean deviceNotNull = !CommonHelper.isEmpty(PushManager.deviceId);
        String TAG = StringDecoder._se_v1("").intern();
        // Without a device id, register logs and returns before errorLog is created.
        if (!deviceNotNull) {
            TLogger.ee(TAG, StringDecoder._se_v1("").intern());
            return;
        }

        boolean aliasNull = CommonHelper.isEmpty(PushManager.alias);
        if (aliasNull) {
            TLogger.ee(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        // A fresh buffer is made on each full register attempt; later failures in getToken and
        // unregister append to it, so the saved log builds up from this point.
        errorLog = new StringBuffer();
        // Outside the main process the SDK is not called at all.
        boolean isMainProcess = Util.isMainProcess(context);
        if (isMainProcess) {
            TLogger.ii(TAG, StringDecoder._se_v1("").intern() + PushManager.deviceId + StringDecoder._se_v1("").intern() + PushManager.alias);
            try {
                Class<?> clazz = Class.forName(StringDecoder._se_v1("").intern());
                Method meizuPush = clazz.getMethod(StringDecoder._se_v1("").intern(), Context.class, String.class, String.class);
                meizuPush.invoke(clazz, context, PushManager.deviceId, PushManager.alias);
                TLogger.ii(TAG, StringDecoder._se_v1("").intern());
            } catch (InvocationTargetException e) {
                // The wrapper holds the exception thrown inside the SDK method: its cause is
                // logged, while the wrapper's own message goes into errorLog.
                Throwable cause = e.getCause();
                TLogger.ee(TAG, StringDecoder._se_v1("").intern() + cause.getMessage());
                SharePrefsUtil.setString(context, tag_errorLog, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
            } catch (Throwable e) {
                TLogger.ee(TAG, StringDecoder._se_v1("").intern(), e);
                SharePrefsUtil.setString(context, tag_errorLog, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
            }
        }

    }

    /**
     * This channel has no account binding.
     */
    @Override
    public void bindAccount(String account) {
    }

    @Override
    public void unregister(Context context) {
        Class<?> unRegistClass = null;
        Method unregistPush = null;
        String tag_errorLog = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        // errorLog is still null here if register never got past its guards.
        if (errorLog == null) {
            errorLog = new StringBuffer();
        }
        // Unlike register, unregister does not check deviceId or alias and passes them as they
        // are.
        try {
            unRegistClass = Class.forName(StringDecoder._se_v1("").intern());
            unregistPush = unRegistClass.getMethod(StringDecoder._se_v1("").intern(), Context.class, String.class, String.class);
            TLogger.i(TAG, StringDecoder._se_v1("").intern() + PushManager.deviceId + StringDecoder._se_v1("").intern() + PushManager.alias);
            unregistPush.invoke(unRegistClass, context, PushManager.deviceId, PushManager.alias);
            TLogger.ii(TAG, StringDecoder._se_v1("").intern());
            // After a successful unregister, the saved error log, the stored token and the
            // in-memory token are all cleared, so the next getToken treats any SDK token as new.
            if (context != null) {
                SharePrefsUtil.setString(context.getApplicationContext(), tag_errorLog, "");
                SharePrefsUtil.setString(context.getApplicationContext(), StringDecoder._se_v1("").intern(), "");
                token = null;
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            TLogger.ee(TAG, StringDecoder._se_v1("").intern() + cause.getMessage());
            SharePrefsUtil.setString(context, tag_errorLog, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        } catch (Throwable e) {
            TLogger.ee(TAG, StringDecoder._se_v1("").intern() + e);
            SharePrefsUtil.setString(context, tag_errorLog, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        }
    }

    @Override
    public String getToken(Context context) {
        Class<?> registClass = null;
        Method getPushToken = null;
        Object registResult = null;
        // "" is what the method returns when a guard fails or any exception is caught.
        String resultToken = "";
        String tag_errorLog = StringDecoder._se_v1("").intern();
        boolean deviceNotNull = !CommonHelper.isEmpty(PushManager.deviceId);
        String TAG = StringDecoder._se_v1("").intern();
        if (!deviceNotNull) {
            TLogger.ee(TAG, StringDecoder._se_v1("").intern());
            return resultToken;
        }
        boolean aliasNull = CommonHelper.isEmpty(PushManager.alias);
        if (aliasNull) {
            TLogger.ee(TAG, StringDecoder._se_v1("").intern());
            return resultToken;
        }

        if (errorLog == null) {
            errorLog = new StringBuffer();
        }
        try {
            registClass = Class.forName(StringDecoder._se_v1("").intern());

            Class<?>[] params = {Context.class};
            getPushToken = registClass.getMethod(StringDecoder._se_v1("").intern(), params);
            registResult = getPushToken.invoke(registClass, context);
            // The cached token is loaded only after the SDK call succeeds.
            String cachedToken = getCachedToken(context);
            // If the SDK returns "abc" and the cache holds "", then "abc" is stored and returned.
            // If the SDK returns null, an empty value or the cached value, the cached token is
            // returned without a write.
            if (registResult != null && !CommonHelper.isEmpty(registResult.toString()) && !registResult.toString().equals(cachedToken)) {
                token = registResult.toString();
                SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), registResult.toString());
                resultToken = token;
            } else {
                resultToken = cachedToken;
            }
            // The result is reported for any non-empty SDK token, even an unchanged one, subject
            // to the five-second throttle.
            if (registResult != null && !CommonHelper.isEmpty(registResult.toString())) {
                notifyRegisterResult(registResult.toString());
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            TLogger.ee(TAG, StringDecoder._se_v1("").intern() + cause.getMessage());
            SharePrefsUtil.setString(context, tag_errorLog, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        } catch (Throwable e) {
            TLogger.ee(TAG, StringDecoder._se_v1("").intern(), e);
            SharePrefsUtil.setString(context, tag_errorLog, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        }
        return resultToken;
    }

    @Override
    public String getExtraInfo(Context context) {
        // This channel supplies no extra info.
        return "";
    }

    @Override
    public boolean isConfigured(Context context) {

        // When either value is missing, the channel state is updated with type 2 and then reset,
        // in that order.
        if (CommonHelper.isEmpty(PushManager.deviceId) || CommonHelper.isEmpty(PushManager.alias)) {
            CommonHelper.updateChannelState(context, 2);
        }

        if (CommonHelper.isEmpty(PushManager.deviceId) || CommonHelper.isEmpty(PushManager.alias)) {
            CommonHelper.resetChannelState(context);
        }

        // Reports configured only when both deviceId and alias are non-empty.
        if (CommonHelper.isEmpty(PushManager.deviceId)) {
            return false;
        }

        if (CommonHelper.isEmpty(PushManager.alias)) {
            return false;
        }

        return true;
    }
}
