package com.chat.base.entity;

import com.xinbida.wukongim.msgmodel.WKMessageContent;
import com.xinbida.wukongim.msgmodel.WKTextContent;

/** A message found by the global search: its channel, sender, sequence, text and time (seconds). */
public class GlobalMessage {
    public GlobalChannel channel;
    public String from_uid;
    public int message_seq;
    public int contentType;
    public String text;
    public long timestamp;

    public GlobalChannel getChannel() {
        return channel;
    }

    public int getMessage_seq() {
        return message_seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** The message as the search found it: its text. */
    public WKMessageContent getMessageModel() {
        return new WKTextContent(text);
    }
}
