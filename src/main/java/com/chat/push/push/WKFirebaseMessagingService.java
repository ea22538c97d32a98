/*
 * Receives Firebase Cloud Messaging messages and turns each into a PushParams for
 * NotifyDispatcher.notify. Title and body come first from the notification payload, then from data
 * keys when missing. Routing fields, count, call flag and kind come only from the data map, whose
 * entries are all copied into extras. New tokens go to DeviceTokenModel.updateToken with the
 * package name; an empty token triggers an asynchronous token fetch instead.
 */
package com.chat.push.push;

import app.devicetoken.DeviceTokenModel;

import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.push.PushParams;

import app.notify.NotifyDispatcher;
import app.notify.NotifyHelper;

public class WKFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * 返回第一个可解析为整数的非空值（截为 byte），都不可解析时返回 0。
     */
    private static byte firstParsedByte(String... values) {
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            try {
                return (byte) Integer.parseInt(value.trim());
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /**
     * Null, empty or non-numeric input, for example "x", yields defaultValue; surrounding spaces
     * are trimmed before parsing.
     */
    private static int parseIntOrDefault(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.e(StringDecoder._se_v1("").intern(), message.getFrom());

        String title = null;
        String content = null;
        // Without a notification payload, title and content stay null until the data fallback.
        if (message.getNotification() != null) {
            title = message.getNotification().getTitle();
            content = message.getNotification().getBody();
        }

        PushParams params = new PushParams();
        Map<String, String> data = message.getData();
        // With an empty data map, params keeps its defaults apart from title and content.
        if (!data.isEmpty()) {
            // Data keys are consulted only when the notification payload gave no title; content
            // follows the same rule.
            if (TextUtils.isEmpty(title)) {
                title = NotifyHelper.firstNonEmpty(
                        data.get(StringDecoder._se_v1("").intern()),
                        data.get(StringDecoder._se_v1("").intern()),
                        data.get(StringDecoder._se_v1("").intern()));
            }
            if (TextUtils.isEmpty(content)) {
                content = NotifyHelper.firstNonEmpty(
                        data.get(StringDecoder._se_v1("").intern()),
                        data.get(StringDecoder._se_v1("").intern()),
                        data.get(StringDecoder._se_v1("").intern()),
                        data.get(StringDecoder._se_v1("").intern()));
            }

            params.messageId = NotifyHelper.firstNonEmpty(
                    data.get(StringDecoder._se_v1("").intern()),
                    data.get(StringDecoder._se_v1("").intern()));
            params.channelId = NotifyHelper.firstNonEmpty(
                    data.get(StringDecoder._se_v1("").intern()),
                    data.get(StringDecoder._se_v1("").intern()));
            params.channelType = firstParsedByte(
                    data.get(StringDecoder._se_v1("").intern()),
                    data.get(StringDecoder._se_v1("").intern()));
            params.senderName = NotifyHelper.firstNonEmpty(
                    data.get(StringDecoder._se_v1("").intern()),
                    data.get(StringDecoder._se_v1("").intern()),
                    data.get(StringDecoder._se_v1("").intern()));
            // Read directly, so a missing key leaves channelName null.
            params.channelName = data.get(StringDecoder._se_v1("").intern());
            // Missing or non-numeric values give a count of 1.
            params.count = parseIntOrDefault(data.get(StringDecoder._se_v1("").intern()), 1);
            // True when one key matches a constant exactly or another key matches a constant
            // ignoring case.
            params.isCall = StringDecoder._se_v1("").intern().equals(data.get(StringDecoder._se_v1("").intern()))
                    || StringDecoder._se_v1("").intern().equalsIgnoreCase(data.get(StringDecoder._se_v1("").intern()));
            // Picks one of two kind constants, depending on whether a data field matches a
            // constant.
            params.kind = StringDecoder._se_v1("").intern().equals(data.get(StringDecoder._se_v1("").intern()))
                    ? StringDecoder._se_v1("").intern()
                    : StringDecoder._se_v1("").intern();
            // Copies every raw entry, including those already mapped to fields above.
            params.extras.putAll(data);
        }

        // Assigned after the data block so that fallback values are used, and also when data is
        // empty.
        params.title = title;
        params.content = content;
        NotifyDispatcher.notify(getApplicationContext(), params);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Logs only whether a token arrived, never the token itself.
        Log.e(StringDecoder._se_v1("").intern(), TextUtils.isEmpty(token) ? "empty token" : "new token received");
        if (TextUtils.isEmpty(token)) {
            // Asynchronously asks Firebase for the current token. Only a successful, non-empty
            // result is stored; otherwise the task exception is logged.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful() && !TextUtils.isEmpty(task.getResult())) {
                    DeviceTokenModel.getInstance().updateToken(task.getResult(), getPackageName(), StringDecoder._se_v1("").intern());
                } else {
                    Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), task.getException());
                }
            });
            return;
        }
        // A non-empty token is stored directly together with the app's package name.
        DeviceTokenModel.getInstance().updateToken(token, getPackageName(), StringDecoder._se_v1("").intern());
    }

}
