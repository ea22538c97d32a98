package com.chat.base.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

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

    /** The message's text escaped for Html.fromHtml. */
    public String getHtmlText() {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /** One field of a message whose text is a JSON content (a file's name, ...), escaped for Html.fromHtml. */
    public String getHtmlWithField(String field) {
        if (text == null) return "";
        try {
            return TextUtils.htmlEncode(new JSONObject(text).optString(field));
        } catch (JSONException e) {
            return "";
        }
    }
}
