// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) text message content (type 1).
package com.xinbida.wukongim.msgmodel;

import android.os.Parcel;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Text content of type 1: its JSON and parcel carry the text under content, and a null text
 * displays as an empty string.
 */
public class WKTextContent extends WKMessageContent {
    public String content;

    public WKTextContent() {
        type = 1;
    }

    public WKTextContent(String content) {
        this();
        this.content = content;
    }

    protected WKTextContent(Parcel in) {
        super(in);
        content = in.readString();
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        content = jsonObject.optString("content");
        return this;
    }

    @NonNull
    @Override
    public JSONObject encodeMsg() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
        } catch (Exception ignored) {
        }
        return json;
    }

    @Override
    public String getDisplayContent() {
        return content == null ? "" : content;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
    }

    public static final Creator<WKTextContent> CREATOR = new Creator<WKTextContent>() {
        @Override
        public WKTextContent createFromParcel(Parcel in) {
            return new WKTextContent(in);
        }

        @Override
        public WKTextContent[] newArray(int size) {
            return new WKTextContent[size];
        }
    };
}
