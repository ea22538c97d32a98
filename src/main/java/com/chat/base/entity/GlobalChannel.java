package com.chat.base.entity;

import android.text.TextUtils;

/** A channel found by the global search. */
public class GlobalChannel {
    public String channel_id;
    public byte channel_type;
    public String channel_name;

    public String getChannel_id() {
        return channel_id;
    }

    public byte getChannel_type() {
        return channel_type;
    }

    /** The channel's name escaped for Html.fromHtml. */
    public String getHtmlName() {
        return channel_name == null ? "" : TextUtils.htmlEncode(channel_name);
    }
}
