// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) video message content (type 5): the video and its cover image.
package com.xinbida.wukongim.msgmodel;

import android.os.Parcel;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Unlike the SDK's video content, this stub keeps no width or height for the video.
 */
public class WKVideoContent extends WKMediaMessageContent {
    public String cover;
    public String coverLocalPath;
    /** Seconds. */
    public long second;
    /** Bytes. */
    public long size;

    public WKVideoContent() {
        type = 5;
    }

    protected WKVideoContent(Parcel in) {
        super(in);
        cover = in.readString();
        coverLocalPath = in.readString();
        second = in.readLong();
        size = in.readLong();
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        super.decodeMsg(jsonObject);
        cover = jsonObject.optString("cover");
        second = jsonObject.optLong("second");
        size = jsonObject.optLong("size");
        return this;
    }

    @NonNull
    @Override
    public JSONObject encodeMsg() {
        JSONObject json = super.encodeMsg();
        try {
            json.put("cover", cover);
            json.put("second", second);
            json.put("size", size);
        } catch (Exception ignored) {
        }
        return json;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cover);
        dest.writeString(coverLocalPath);
        dest.writeLong(second);
        dest.writeLong(size);
    }

    public static final Creator<WKVideoContent> CREATOR = new Creator<WKVideoContent>() {
        @Override
        public WKVideoContent createFromParcel(Parcel in) {
            return new WKVideoContent(in);
        }

        @Override
        public WKVideoContent[] newArray(int size) {
            return new WKVideoContent[size];
        }
    };
}
