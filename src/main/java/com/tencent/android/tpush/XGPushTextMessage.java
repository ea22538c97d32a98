/*
 * Serializable value object for one pass-through message: its id, title, content, custom content
 * and the number of the channel it came by, all set by the constructor and read back through
 * getters.
 */
package com.tencent.android.tpush;

import java.io.Serializable;

/** A pass-through (text) message the push server delivered to the app. */
public class XGPushTextMessage implements Serializable {
    long msgId;
    String title;
    String content;
    String customContent;
    int pushChannel;

    /**
     * Values are stored as given; nulls are not checked.
     */
    public XGPushTextMessage(long msgId, String title, String content, String customContent, int pushChannel) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.pushChannel = pushChannel;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getPushChannel() {
        return pushChannel;
    }
}
