// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) voice message content (type 4).
package com.xinbida.wukongim.msgmodel;

import android.os.Parcel;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Voice content of type 4: after the parent's URL and local path, its parcel adds duration and
 * waveform, read back in that order; its JSON adds both beside the URL.
 */
public class WKVoiceContent extends WKMediaMessageContent {
    /** Seconds. */
    public int duration;
    /** Volume levels, Base64. */
    public String waveform;

    public WKVoiceContent() {
        type = 4;
    }

    public WKVoiceContent(String localPath, int duration) {
        this();
        this.localPath = localPath;
        this.duration = duration;
    }

    protected WKVoiceContent(Parcel in) {
        super(in);
        duration = in.readInt();
        waveform = in.readString();
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        super.decodeMsg(jsonObject);
        duration = jsonObject.optInt("duration");
        waveform = jsonObject.optString("waveform");
        return this;
    }

    @NonNull
    @Override
    public JSONObject encodeMsg() {
        JSONObject json = super.encodeMsg();
        try {
            json.put("duration", duration);
            json.put("waveform", waveform);
        } catch (Exception ignored) {
        }
        return json;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(duration);
        dest.writeString(waveform);
    }

    public static final Creator<WKVoiceContent> CREATOR = new Creator<WKVoiceContent>() {
        @Override
        public WKVoiceContent createFromParcel(Parcel in) {
            return new WKVoiceContent(in);
        }

        @Override
        public WKVoiceContent[] newArray(int size) {
            return new WKVoiceContent[size];
        }
    };
}
