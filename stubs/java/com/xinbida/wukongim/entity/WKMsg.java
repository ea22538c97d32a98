// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) message as stored and shown.
package com.xinbida.wukongim.entity;

import android.text.TextUtils;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import java.util.UUID;

public class WKMsg {
    /** Local row number, given when the message is stored. */
    public long clientSeq;
    /** Unique number the sender gives a message (from its making); the server keeps it. */
    public String clientMsgNO = UUID.randomUUID().toString().replace("-", "");
    /** Given by the server once it has the message. */
    public String messageID;
    public int messageSeq;
    /** Place of the message in its channel. */
    public long orderSeq;
    /** Seconds. */
    public long timestamp;
    public String channelID;
    public byte channelType;
    public int type;
    /** The content as JSON text. */
    public String content;
    public WKMessageContent baseContentMsgModel;
    /** 0 sending, 1 sent, 2 failed. */
    public int status;
    public String fromUID;
    public String robotID;
    private WKChannel channelInfo;
    private WKChannel from;

    public WKChannel getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(WKChannel channelInfo) {
        this.channelInfo = channelInfo;
    }

    /** The sender's channel, when it is known. */
    public WKChannel getFrom() {
        if (from == null && !TextUtils.isEmpty(fromUID)) {
            from = WKIM.getInstance().getChannelManager().getChannel(fromUID, WKChannelType.PERSONAL);
        }
        return from;
    }
}
