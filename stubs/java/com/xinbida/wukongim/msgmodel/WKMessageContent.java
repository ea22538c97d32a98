// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) message content: the base of every content type.
package com.xinbida.wukongim.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WKMessageContent implements Parcelable {
    public int type;
    /** Message id of the message this one answers, or null. */
    public String reply;
    /** 1 when the message mentions everyone. */
    public int mentionAll;
    /** Uids the message mentions, or null. */
    public List<String> mentionInfo;

    public WKMessageContent() {
    }

    protected WKMessageContent(Parcel in) {
        type = in.readInt();
        reply = in.readString();
        mentionAll = in.readInt();
        mentionInfo = in.createStringArrayList();
    }

    /** Reads this content from its JSON; returns itself. */
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        return this;
    }

    /** This content as JSON (without the type, which the SDK adds). */
    @NonNull
    public JSONObject encodeMsg() {
        return new JSONObject();
    }

    /** Text shown for the message in lists and notifications. */
    public String getDisplayContent() {
        return "";
    }

    /** Text a message search matches. */
    public String getSearchableWord() {
        return getDisplayContent();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(reply);
        dest.writeInt(mentionAll);
        dest.writeStringList(mentionInfo == null ? null : new ArrayList<>(mentionInfo));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WKMessageContent> CREATOR = new Creator<WKMessageContent>() {
        @Override
        public WKMessageContent createFromParcel(Parcel in) {
            return new WKMessageContent(in);
        }

        @Override
        public WKMessageContent[] newArray(int size) {
            return new WKMessageContent[size];
        }
    };
}
