package com.tencent.android.tpush.data;

import java.io.Serializable;

/** The record of a message handed to an app (kept, encrypted, in the service's storage). */
public class MessageId implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public long accessId;
    public long host;
    public int port;
    public byte pact;
    public String apn;
    public String isp;
    public String serviceHost;
    public long receivedTime;
    public String pkgName;
    public long busiMsgId;
    public long timestamp;
    public long msgType;
    public long multiPkg;
    public String date;
    public long channelId;
    public String groupId;
    public String statTag;
}
