/*
 * Handles callbacks from the Tencent push SDK. A successful registration sends its non-empty token
 * to XgPushRegistrar.sendToken. A pass-through text message becomes a PushParams: defaults are
 * filled first, then overridden from the message's JSON custom content, and the result goes to a
 * new XgPushRegistrar's init. The remaining callbacks only log their result codes. The
 * registration, message, click and show handlers catch any exception and log it instead of letting
 * it reach the SDK.
 */
package com.chat.push.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

import app.push.PushParams;
import app.push.XgPushRegistrar;

/**
 * 腾讯信鸽推送事件接收器：上报注册 token，并把透传消息转换为 PushParams 后交给通知处理。
 */
public class TpnsPushReceiver extends XGPushBaseReceiver {

    /**
     * Returns the first argument that is neither null nor empty, or null when there is none. This
     * lets either of two JSON keys supply a field, with the earlier key winning.
     */
    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * 解析 customContent JSON，把其中非空的字段写回 PushParams。
     */
    private static void applyCustomContent(String customContent, PushParams params) {
        String heartbeatPayloadValue = StringDecoder._se_v1("").intern();
        // Null or empty custom content leaves every field exactly as onTextMessage set it.
        if (TextUtils.isEmpty(customContent)) {
            return;
        }
        try {
            JSONObject custom = new JSONObject(customContent);
            // Two alternative keys are tried. A non-empty result overwrites channelId; otherwise
            // the existing value stays.
            String title = firstNonEmpty(custom.optString(StringDecoder._se_v1("").intern(), null),
                    custom.optString(StringDecoder._se_v1("").intern(), null));
            if (!TextUtils.isEmpty(title)) {
                params.channelId = title;
            }
            // When present, this replaces the prefixed message id that onTextMessage built from
            // getMsgId.
            String content = firstNonEmpty(custom.optString(StringDecoder._se_v1("").intern(), null),
                    custom.optString(StringDecoder._se_v1("").intern(), null));
            if (!TextUtils.isEmpty(content)) {
                params.messageId = content;
            }
            // The inner optInt is the fallback for the outer key, giving -1 when both are missing
            // or non-numeric. Only values of zero or more change channelType. The byte cast keeps
            // the low 8 bits, so 300 becomes 44.
            int pushType = custom.optInt(StringDecoder._se_v1("").intern(),
                    custom.optInt(StringDecoder._se_v1("").intern(), -1));
            if (pushType >= 0) {
                params.channelType = (byte) pushType;
            }

            String fromUser = firstNonEmpty(custom.optString(StringDecoder._se_v1("").intern(), null),
                    custom.optString(StringDecoder._se_v1("").intern(), null));
            if (!TextUtils.isEmpty(fromUser)) {
                params.senderName = fromUser;
            }
            String fromUserName = firstNonEmpty(custom.optString(StringDecoder._se_v1("").intern(), null),
                    custom.optString(StringDecoder._se_v1("").intern(), null));
            if (!TextUtils.isEmpty(fromUserName)) {
                params.channelName = fromUserName;
            }
            // Zero is accepted here. The -1 fallback leaves count at the 1 set by onTextMessage.
            int addListType = custom.optInt(StringDecoder._se_v1("").intern(),
                    custom.optInt(StringDecoder._se_v1("").intern(), -1));
            if (addListType >= 0) {
                params.count = addListType;
            }
            // Always assigned, so a missing key sets isCall to false instead of leaving its
            // earlier value.
            params.isCall = custom.optBoolean(StringDecoder._se_v1("").intern(), false);
            // equals returns false for a null argument, so a missing key keeps the kind chosen in
            // onTextMessage.
            if (heartbeatPayloadValue.equals(custom.optString(StringDecoder._se_v1("").intern(), null))) {
                params.kind = heartbeatPayloadValue;
            }
        } catch (Exception e) {
            // A parse failure partway through leaves the fields already assigned above in place.
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * Logs only the result code; the context is unused.
     */
    @Override
    public void onUnregisterResult(Context context, int code) {
        String message = StringDecoder._se_v1("").intern() + code;
        Log.i(StringDecoder._se_v1("").intern(), message);
    }

    @Override
    public void onSetTagResult(Context context, int code, String tagName) {
        // The tag name is appended after the code and a separator constant.
        String message = StringDecoder._se_v1("").intern() + code + StringDecoder._se_v1("").intern() + tagName;
        Log.i(StringDecoder._se_v1("").intern(), message);
    }

    @Override
    public void onDeleteTagResult(Context context, int code, String tagName) {
        String message = StringDecoder._se_v1("").intern() + code + StringDecoder._se_v1("").intern() + tagName;
        Log.i(StringDecoder._se_v1("").intern(), message);
    }

    /**
     * 注册回调：注册成功且 token 非空时上报 token。
     */
    @Override
    public void onRegisterResult(Context context, int code, XGPushRegisterResult xgPushRegisterResult) {
        // Without a context there is nothing to take an application context from, so the result is
        // dropped silently.
        if (context == null) {
            return;
        }
        String tag = StringDecoder._se_v1("").intern();
        try {
            // Code 0 counts as success. Any other code, or a null result, is logged with the code
            // and no token is sent.
            if (code == 0 && xgPushRegisterResult != null) {
                String token = xgPushRegisterResult.getToken();
                if (!TextUtils.isEmpty(token)) {
                    // Receives the application context rather than the receiver's context.
                    XgPushRegistrar.sendToken(context.getApplicationContext(), token);
                } else {
                    Log.w(tag, StringDecoder._se_v1("").intern());
                }
            } else {
                Log.w(tag, StringDecoder._se_v1("").intern() + code);
            }
        } catch (Exception e) {
            Log.w(tag, StringDecoder._se_v1("").intern(), e);
        }
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        // Both arguments are needed below, so either being null drops the message.
        if (context == null || xgPushTextMessage == null) {
            return;
        }
        try {
            PushParams params = new PushParams();
            params.title = xgPushTextMessage.getTitle();
            params.content = xgPushTextMessage.getContent();
            // A constant prefix followed by the numeric SDK message id. applyCustomContent may
            // replace it.
            params.messageId = StringDecoder._se_v1("").intern() + xgPushTextMessage.getMsgId();
            // Defaults for a single message of the default kind. Custom content can override both.
            params.count = 1;
            params.kind = StringDecoder._se_v1("").intern();
            applyCustomContent(xgPushTextMessage.getCustomContent(), params);
            // The msg id and push channel are only recorded as strings when PushParams supplies an
            // extras map.
            if (params.extras != null) {
                params.extras.put(StringDecoder._se_v1("").intern(), String.valueOf(xgPushTextMessage.getMsgId()));
                params.extras.put(StringDecoder._se_v1("").intern(), String.valueOf(xgPushTextMessage.getPushChannel()));
            }
            // Each message gets a fresh registrar instance, built and initialised with the
            // application context.
            new XgPushRegistrar(context.getApplicationContext()).init(context.getApplicationContext(), params);
        } catch (Exception e) {
            Log.w("", StringDecoder._se_v1("").intern(), e);
        }
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        // Only logs the message id and action type; the context is not used, so it is not checked.
        if (xgPushClickedResult == null) {
            return;
        }
        try {
            Log.i("", StringDecoder._se_v1("").intern() + xgPushClickedResult.getMsgId() + StringDecoder._se_v1("").intern() + xgPushClickedResult.getActionType());
        } catch (Exception e) {
            Log.w("", StringDecoder._se_v1("").intern(), e);
        }
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        // Only logs the id of the shown notification.
        if (xgPushShowedResult == null) {
            return;
        }
        try {
            Log.i("", StringDecoder._se_v1("").intern() + xgPushShowedResult.getMsgId());
        } catch (Exception e) {
            Log.w("", StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * The attribute name is ignored; only the code is logged.
     */
    @Override
    public void onSetAttributeResult(Context context, int code, String attrName) {
        String message = StringDecoder._se_v1("").intern() + code;
        Log.i(StringDecoder._se_v1("").intern(), message);
    }

    @Override
    public void onDeleteAttributeResult(Context context, int code, String attrName) {
        String message = StringDecoder._se_v1("").intern() + code;
        Log.i(StringDecoder._se_v1("").intern(), message);
    }

    @Override
    public void onSetAccountResult(Context context, int code, String account) {
        // The account argument is not logged.
        String message = StringDecoder._se_v1("").intern() + code;
        Log.i(StringDecoder._se_v1("").intern(), message);
    }

    @Override
    public void onDeleteAccountResult(Context context, int code, String account) {
        String message = StringDecoder._se_v1("").intern() + code;
        Log.i(StringDecoder._se_v1("").intern(), message);
    }

    @Override
    public void onQueryTagsResult(Context context, int code, String tags, String tag) {
        // Neither the tags nor the tag argument is logged.
        String message = StringDecoder._se_v1("").intern() + code;
        Log.i(StringDecoder._se_v1("").intern(), message);
    }
}
