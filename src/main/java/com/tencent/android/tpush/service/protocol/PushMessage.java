package com.tencent.android.tpush.service.protocol;

/**
 * One message the push server delivers down the long connection. type: 3 revoke config, 6 in-app message,
 * 7 not for system apps, 1000 cloud config, anything else a message for an app; msgType 0 means the message is
 * for pkgName, otherwise for the app of accessId. ttl in seconds; sendTime in ms and timestamp in s are the
 * server's clock.
 */
public class PushMessage {
    public long msgId;
    public long accessId;
    public long busiMsgId;
    public long targetId;
    public String pkgName;
    public String proPkg;
    public long type;
    public long msgType;
    public long timestamp;
    public long sendTime;
    public int ttl;
    public String date;
    public String data;
    public String description;
    public String groupId;
    public String statTag;
    public long pushChannel;
    public long revokeId;
    public String apnsMsgId;
    public String collapseId;
    public String inAppPayload;

    @Override
    public String toString() {
        return "PushMessage{msgId=" + msgId + ", accessId=" + accessId + ", pkgName=" + pkgName + ", type=" + type
                + ", msgType=" + msgType + "}";
    }
}
