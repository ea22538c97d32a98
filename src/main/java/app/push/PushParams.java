/*
 * Mutable holder of push settings and of one message's fields, which PushRegistrar.init passes
 * whole to NotifyDispatcher; all fields are public and unchecked, and the three predicates read
 * only token, deviceId and placeholder.
 */
package app.push;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class PushParams {

    public boolean enabled;
    public byte type;
    public String deviceId;
    public String token;
    public int state = 1;
    public String placeholder = StringDecoder._se_v1("").intern();
    public String appId;
    public String region;
    public String appKey;
    public String channel;
    // A pushed message: its text, ids and where tapping it leads.
    public String title;
    public String content;
    public String messageId;
    public String channelId;
    public byte channelType;
    public String senderName;
    public String channelName;
    public int count;
    public boolean isCall;
    public String kind;
    public Map extras = new HashMap();

    public boolean hasToken() {
        return !TextUtils.isEmpty(token);
    }

    public boolean hasDeviceId() {
        return !TextUtils.isEmpty(deviceId);
    }

    /**
     * The decoded constant is on the left of equals, so a null placeholder returns false instead
     * of throwing.
     */
    public boolean isPlaceholder() {
        return StringDecoder._se_v1("").intern().equals(placeholder);
    }
}
