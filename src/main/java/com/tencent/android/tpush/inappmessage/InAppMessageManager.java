/*
 * Parses an in-app message's JSON payload into a flat key-to-value map, wraps it with the message
 * id and package name in a_2, and logs what a_2's a() returns; nothing is displayed here.
 */
package com.tencent.android.tpush.inappmessage;

import android.content.Context;

import com.tencent.android.tpush.inappmessage.a.a_2;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.protocol.PushMessage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * In-app messages (type 6): the payload (JSON) is read into its fields ({@link a_2}). The window that shows
 * one is not in the code.
 */
public class InAppMessageManager {
    private static volatile InAppMessageManager instance;

    /**
     * Double-checked lazy singleton; the context argument is not used.
     */
    public static InAppMessageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InAppMessageManager.class) {
                if (instance == null) instance = new InAppMessageManager();
            }
        }
        return instance;
    }

    public void showMessage(PushMessage message) throws Exception {
        // A malformed payload throws JSONException, which is passed on to the caller.
        JSONObject payload = new JSONObject(message.inAppPayload);
        Map<Object, Object> fields = new HashMap<>();
        for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Only top-level keys are copied; nested objects and arrays stay as JSONObject or
            // JSONArray values.
            fields.put(key, payload.get(key));
        }
        a_2 content = new a_2(String.valueOf(message.msgId), fields, message.pkgName);
        TLogger.i("InAppMessageManager", "in-app message " + message.msgId + " style " + content.a());
    }
}
