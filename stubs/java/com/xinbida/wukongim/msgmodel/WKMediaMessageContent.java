// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) content with an attached file: its local path and, once uploaded, its URL.
package com.xinbida.wukongim.msgmodel;

import android.os.Parcel;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public abstract class WKMediaMessageContent extends WKMessageContent {
    public String url;
    public String localPath;

    protected WKMediaMessageContent() {
    }

    protected WKMediaMessageContent(Parcel in) {
        super(in);
        url = in.readString();
        localPath = in.readString();
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        url = jsonObject.optString("url");
        return this;
    }

    /** The URL only: the local path means nothing on another device. */
    @NonNull
    @Override
    public JSONObject encodeMsg() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
        } catch (Exception ignored) {
        }
        return json;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(localPath);
    }
}
