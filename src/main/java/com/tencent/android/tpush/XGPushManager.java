package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.android.tpush.channel.OtherPushVerifier;
import com.tencent.android.tpush.channel.PushManager;
import com.tencent.android.tpush.common.BroadcastAgent;
import com.tencent.android.tpush.core.ConfigManager;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.tpns.baseapi.XGApiConfig;
import com.tencent.tpns.baseapi.base.PushPreferences;
import com.tencent.tpns.baseapi.base.device.GUIDInfo;
import com.tencent.tpns.baseapi.base.util.CommonWorkingThread;
import com.tencent.tpns.baseapi.base.util.StatHelper;
import com.tencent.tpns.baseapi.base.util.TTask;
import com.tencent.tpns.baseapi.core.guid.GuidManager;

import java.util.UUID;

/**
 * The push SDK's entry point. registerPush, on the SDK's working thread: starts the vendor and FCM channels
 * (when other push is on) and lets {@link PushManager} choose between them, registers the device with the push
 * server ({@link GuidManager}), reports the result to the callback (main thread) and to the app's
 * {@link XGPushBaseReceiver} (after a success the vendor channel's token is verified with the app,
 * {@link OtherPushVerifier}), then opens the long connection that delivers pushed messages (through the
 * service's connection queue, {@link ConfigManager#mqtt}).
 */
public class XGPushManager {
    private static final String TAG = "XGPushManager";
    private static final String KEY_DEVICE_ID = "xg.device_id";
    private static volatile Context context;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return context;
    }

    /** This install's device id, made once. */
    public static synchronized String getDeviceId(Context ctx) {
        String id = PushPreferences.getString(ctx, KEY_DEVICE_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PushPreferences.putString(ctx, KEY_DEVICE_ID, id);
        }
        return id;
    }

    public static void registerPush(Context ctx, final XGIOperateCallback callback) {
        if (ctx == null) return;
        context = ctx.getApplicationContext();
        CommonWorkingThread.getInstance().execute(new TTask() {
            @Override
            public void TRun() {
                register(callback);
            }
        });
    }

    static void register(final XGIOperateCallback callback) {
        final Context ctx = context;
        PushManager channels = PushManager.getInstance(ctx);
        if (XGPushConfig.isUsedOtherPush(ctx)) {
            channels.startVendorPush();
            channels.startFcmPush();
            channels.selectChannel();
        }
        TLogger.ii(TAG, "push channel: " + channels.getChannelName());
        final GUIDInfo info = GuidManager.fetchGuid(ctx, 0, null, null);
        final String token = info.isError() ? null : info.token;
        if (token != null && !token.isEmpty()) {
            PushPreferences.putString(ctx, XGPushConfig.KEY_TOKEN, token);
            feedback(ctx, XGPushBaseReceiver.TYPE_REGISTER, 0, new XGPushRegisterResult(token, XGApiConfig.getAccessId(ctx)));
            main.post(() -> {
                if (callback != null) callback.onSuccess(token, 0);
            });
            OtherPushVerifier.verifyOtherPush(ctx);
        } else {
            TLogger.ee(TAG, "register failed: " + info.errCode);
            StatHelper.reportErrCode(ctx, info.errCode, "register failed", System.currentTimeMillis(), "");
            feedback(ctx, XGPushBaseReceiver.TYPE_REGISTER, info.errCode, null);
            main.post(() -> {
                if (callback != null) callback.onFail(info.result, info.errCode, info.result);
            });
        }
        ConfigManager.getInstance().mqtt.connect(null);
    }

    /** A vendor channel has its token: the channels are weighed again. */
    public static void onOtherPushRegister(Context ctx, Intent intent) {
        if (ctx == null) return;
        PushManager channels = PushManager.getInstance(ctx.getApplicationContext());
        channels.resetActiveCache();
        channels.selectChannel();
        TLogger.ii(TAG, "vendor channel registered: " + channels.getChannelName());
    }

    /** Sends one SDK event to the app's receiver. */
    static void feedback(Context ctx, int type, int code, java.io.Serializable data) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CODE, code);
        if (data != null) intent.putExtra(XGPushBaseReceiver.EXTRA_DATA, data);
        BroadcastAgent.sendBroadcast(ctx, intent);
    }

    /** Hands a delivered message to the app's receiver. */
    public static void deliver(Context ctx, XGPushTextMessage message) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
        intent.putExtra(XGPushBaseReceiver.EXTRA_DATA, message);
        BroadcastAgent.sendBroadcast(ctx, intent);
    }
}
