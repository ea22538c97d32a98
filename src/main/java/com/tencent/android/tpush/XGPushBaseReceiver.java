/*
 * Dispatches two broadcast actions to abstract callbacks. A push-message intent yields
 * onTextMessage when its data extra is an XGPushTextMessage; a feedback intent reads a type, an
 * int code and a serializable data extra and calls one of four result callbacks by type. Any other
 * action, or an unknown type, does nothing, and the remaining abstract callbacks are not reached
 * from onReceive.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app's receiver of push SDK events. The SDK broadcasts each event to the app's own package
 * ({@link XGPushManager}); onReceive turns it into the callback below.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    /**
     * Extra keys onReceive reads; the sender must put the type, code and data under these names.
     */
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_CODE = "code";
    static final String EXTRA_DATA = "data";
    static final String EXTRA_NAME = "name";
    /**
     * Values of the type extra; a missing type reads as 0 and matches none of them.
     */
    static final int TYPE_REGISTER = 1;
    static final int TYPE_UNREGISTER = 2;
    static final int TYPE_SHOWED = 3;
    static final int TYPE_CLICKED = 4;

    /**
     * Final, so subclasses receive events only through the abstract callbacks.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) return;
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            // A missing or wrongly typed data extra fails the instanceof check and the message is
            // dropped without a callback.
            Object message = intent.getSerializableExtra(EXTRA_DATA);
            if (message instanceof XGPushTextMessage) onTextMessage(context, (XGPushTextMessage) message);
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction())) return;
        // The code is -1 when the extra is absent.
        int code = intent.getIntExtra(EXTRA_CODE, -1);
        Object data = intent.getSerializableExtra(EXTRA_DATA);
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_REGISTER:
                // These casts need data of the matching result type or null; any other type throws
                // ClassCastException.
                onRegisterResult(context, code, (XGPushRegisterResult) data);
                break;
            case TYPE_UNREGISTER:
                onUnregisterResult(context, code);
                break;
            case TYPE_SHOWED:
                onNotificationShowedResult(context, (XGPushShowedResult) data);
                break;
            case TYPE_CLICKED:
                onNotificationClickedResult(context, (XGPushClickedResult) data);
                break;
            default:
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onQueryTagsResult(Context context, int errorCode, String tags, String operateName);
}
