/*
 * Keeps the device's push token in step with the server through one shared instance. updateToken
 * either stores the token as a local draft under the three preference keys from keysFor, or posts
 * it through DeviceApi. A 200 status clears the draft, while any other status or a failed request
 * stores it and calls scheduleRetry. Each retry tick runs syncDevice, which reads the drafts back
 * and posts them again, so the stored drafts are what links a failed upload to its retry.
 */
package app.devicetoken;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.config.AppConfig;
import com.chat.base.config.AppConfig2;
import com.chat.base.net.entity.CommonResponse;

import app.net.ResultCallback;

import app.permission.OutboundMessage;

/**
 * 设备推送 Token 同步。
 * <p>
 * 上传失败时 Token 写入本地 prefs，并按 {@link #retryDelays} 延迟重试，最多 3 次。
 * </p>
 */
public class DeviceTokenModel extends WKBaseModel {
    // 重试间隔，随着失败次数增加而增加
    private static final long[] retryDelays = {5000, 15000, 30000}; // 5s,15s,30s
    /**
     * Bound to the main looper, so every delayed retry tick runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Number of retry ticks that have fired. It is reset to 0 on a 200 response or when
     * updateToken gets a token different from the stored draft.
     */
    private int retryCount = 0;
    /**
     * True while a tick is posted and has not yet run, so several failures close together queue
     * only one retry.
     */
    private boolean retryScheduled = Boolean.FALSE;

    /**
     * The instance is created the first time getInstance touches this holder, and JVM class
     * initialisation makes that happen once.
     */
    private static abstract class InstanceHolder {
        static final DeviceTokenModel instance = new DeviceTokenModel();
    }

    private DeviceTokenModel() {
    }

    public static DeviceTokenModel getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns three keys in the order token, bundle id, device flag. Two specific flags have their
     * own key sets, and any other value, null included, gets the third set.
     */
    private static String[] keysFor(String deviceFlag) {
        if (StringDecoder._se_v1("").intern().equals(deviceFlag)) {
            return new String[]{
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern()
            };
        }
        if (StringDecoder._se_v1("").intern().equals(deviceFlag)) {
            return new String[]{
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern()
            };
        }
        return new String[]{
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern()
        };
    }

    private void writePrefs(String token, String bundleId, String deviceFlag) {
        String[] keys = keysFor(deviceFlag);
        WKSharedPreferencesUtil.getInstance().putString(keys[0], token);
        // A null bundle id or flag is stored as an empty string, while the token is stored as
        // passed.
        WKSharedPreferencesUtil.getInstance().putString(keys[1], bundleId != null ? bundleId : "");
        WKSharedPreferencesUtil.getInstance().putString(keys[2], deviceFlag != null ? deviceFlag : "");
    }

    /**
     * Empties the flag's three keys, which uploadStored then treats as no draft.
     */
    private void clearPrefs(String deviceFlag) {
        String[] keys = keysFor(deviceFlag);
        WKSharedPreferencesUtil.getInstance().putString(keys[0], "");
        WKSharedPreferencesUtil.getInstance().putString(keys[1], "");
        WKSharedPreferencesUtil.getInstance().putString(keys[2], "");
    }

    private void clearKeys(String[] keys) {
        WKSharedPreferencesUtil.getInstance().putString(keys[0], "");
        WKSharedPreferencesUtil.getInstance().putString(keys[1], "");
        WKSharedPreferencesUtil.getInstance().putString(keys[2], "");
    }

    /**
     * 从本地草稿读取并上传。
     */
    private void uploadStored(String[] keys) {
        String token = WKSharedPreferencesUtil.getInstance().getString(keys[0]);
        // An empty token means nothing is stored for this key set.
        if (TextUtils.isEmpty(token)) return;
        String bundleId = WKSharedPreferencesUtil.getInstance().getString(keys[1]);
        String deviceFlag = WKSharedPreferencesUtil.getInstance().getString(keys[2]);
        Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // This goes back through uploadDeviceToken, so a failure here stores the draft again and
        // asks for another retry.
        uploadDeviceToken(token, bundleId, deviceFlag);
    }

    /** 仅当 {@link OutboundMessage#isEnabled()} 为真时上传本地草稿。 */
    private void uploadStoredIfReady(String[] keys) {
        // When not enabled, the draft is left in place for a later sync.
        if (!OutboundMessage.isEnabled()) {
            return;
        }
        uploadStored(keys);
    }

    /**
     * The flag check is repeated here because the sync path reaches this method without passing
     * through updateToken.
     */
    private void uploadDeviceToken(final String token, final String bundleId, final String deviceFlag) {
        // 该 deviceFlag 在 OutboundMessage 未启用时只写入本地草稿，不上报服务端
        if (StringDecoder._se_v1("").intern().equals(deviceFlag) && !OutboundMessage.isEnabled()) {
            Log.d(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            writePrefs(token, bundleId, deviceFlag);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder._se_v1("").intern(), token);
        jsonObject.put(StringDecoder._se_v1("").intern(), deviceFlag);
        jsonObject.put(StringDecoder._se_v1("").intern(), bundleId);
        request(createService(DeviceApi.class).postDeviceToken(jsonObject), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                CommonResponse response = (CommonResponse) result;
                String tm = StringDecoder._se_v1("").intern() + response.status;
                Log.i(StringDecoder._se_v1("").intern(), tm);
                // Only status 200 counts as success, and any other status is handled like a failed
                // request.
                if (response.status == 200) {
                    clearPrefs(deviceFlag);
                    retryCount = 0;
                } else {
                    writePrefs(token, bundleId, deviceFlag);
                    // The draft is rewritten before scheduling, so the tick's syncDevice has
                    // something to read.
                    scheduleRetry();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                String tm = StringDecoder._se_v1("").intern() + code + StringDecoder._se_v1("").intern() + msg + StringDecoder._se_v1("").intern();
                Log.w(StringDecoder._se_v1("").intern(), tm);
                writePrefs(token, bundleId, deviceFlag);
                scheduleRetry();
            }
        });
    }

    /**
     * 上报推送 Token。
     * <ul>
     *   <li>特定 deviceFlag 且 {@link OutboundMessage#isEnabled()} 为假，或 {@link AppConfig2#isReady()} 为假：只写草稿，不上报服务端</li>
     *   <li>其它情况：上报，失败自动落库、{@link #scheduleRetry()} 重试</li>
     * </ul>
     * 新 Token 与本地已存 Token 不同时重置重试计数。
     */
    public void updateToken(final String token, final String bundleId, final String deviceFlag) {
        if (TextUtils.isEmpty(token)) return;
        // equals is called on the decoded constant, so a null deviceFlag just falls through.
        if (StringDecoder._se_v1("").intern().equals(deviceFlag) && !OutboundMessage.isEnabled()) {
            Log.d(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            writePrefs(token, bundleId, deviceFlag);
            return;
        }
        // The stored draft waits for a later syncDevice call, which itself does nothing until this
        // reports ready.
        if (!AppConfig2.isReady()) {
            Log.d(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            writePrefs(token, bundleId, deviceFlag);
            return;
        }
        // Token 变了，重置重试计数
        String[] keys = keysFor(deviceFlag);
        String existing = WKSharedPreferencesUtil.getInstance().getString(keys[0]);
        // A token equal to the stored draft keeps the current count, so resending it cannot go
        // past three retries. After a success the draft is empty, so any token counts as new.
        if (!token.equals(existing)) {
            retryCount = 0;
        }
        uploadDeviceToken(token, bundleId, deviceFlag);
    }

    /**
     * 上报上次未能成功上传的 Token 草稿。
     */
    public void syncDevice() {
        syncDeviceOrdered(true);
    }

    /**
     * 同 {@link #syncDevice()}，可指定本轮两类草稿的上传顺序。
     */
    public void syncDeviceOrdered(boolean uploadBadgeBeforeToken) {
        // This early return also ends a retry chain, because no further tick is scheduled.
        if (!AppConfig2.isReady()) {
            return;
        }
        // 先清除一类 deviceFlag 的草稿，再上传其余两类
        clearKeys(keysFor(StringDecoder._se_v1("").intern()));
        String[] tokenKeys = keysFor(StringDecoder._se_v1("").intern());
        String[] badgeKeys = keysFor(StringDecoder._se_v1("").intern());
        // The flag only orders how the two requests are issued, since responses may still arrive
        // in either order.
        if (uploadBadgeBeforeToken) {
            uploadStoredIfReady(badgeKeys);
            uploadStored(tokenKeys);
        } else {
            uploadStored(tokenKeys);
            uploadStoredIfReady(badgeKeys);
        }
    }

    /**
     * 上报角标数。
     */
    public void uploadBadge(int badge) {
        // Sent only while a login token exists. Both callbacks are empty, so a failed badge upload
        // is neither stored nor retried.
        if (TextUtils.isEmpty(AppConfig.getInstance().getToken()))
            return;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder._se_v1("").intern(), badge);
        request(createService(DeviceApi.class).postDeviceBadge(jsonObject), new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onSuccess(Object result) {
            }
        });
    }

    private void scheduleRetry() {
        if (retryScheduled || retryCount >= 3) {
            if (retryCount >= 3) {
                Log.w(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
            }
            return;
        }
        retryScheduled = Boolean.TRUE;
        // With retryCount 0 the delay is 5000 ms, with 1 it is 15000 ms, and with 2 it is 30000
        // ms. The min keeps the index inside the array.
        long delay = retryDelays[Math.min(retryCount, retryDelays.length - 1)];
        handler.postDelayed(this::onRetryTick, delay);
    }

    private void onRetryTick() {
        // Cleared first so that a failure during this sync can schedule the next tick.
        retryScheduled = Boolean.FALSE;
        // After the third tick this is 3, and any further failure is only logged.
        retryCount++;
        syncDevice();
    }
}
