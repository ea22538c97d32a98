/*
 * Adds a file's name and byte size to the SDK's media message content, which already holds the
 * local path and uploaded URL. The same two fields travel three ways: JSON through encodeMsg and
 * decodeMsg, Android Parcels through writeToParcel and the Parcel constructor, and as the display
 * text.
 */
package com.chat.uikit.chat.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xinbida.wukongim.msgmodel.WKMediaMessageContent;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import org.json.JSONObject;

/** A file message (type 8): the file's name and size, its local path and, once uploaded, its URL. */
public class WKFileContent extends WKMediaMessageContent {
    public String name;
    public long size;

    public WKFileContent() {
        // Every instance made this way carries content type 8, so the SDK can map this type back
        // to the class when decoding.
        type = 8;
    }

    protected WKFileContent(Parcel in) {
        super(in);
        // Read in the same order writeToParcel writes them, after the base fields, so a changed
        // order would misread the parcel.
        name = in.readString();
        size = in.readLong();
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        super.decodeMsg(jsonObject);
        // A missing name decodes as an empty string and a missing size as 0.
        name = jsonObject.optString("name");
        size = jsonObject.optLong("size");
        return this;
    }

    @NonNull
    @Override
    public JSONObject encodeMsg() {
        JSONObject json = super.encodeMsg();
        // Any exception from put is swallowed, so the base fields still encode even if these two
        // fail.
        try {
            json.put("name", name);
            json.put("size", size);
        } catch (Exception ignored) {
        }
        return json;
    }

    @Override
    public String getDisplayContent() {
        // A null name shows as empty text, for example in the conversation list.
        return name == null ? "" : name;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeLong(size);
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<WKFileContent> CREATOR = new Parcelable.Creator<WKFileContent>() {
        @Override
        public WKFileContent createFromParcel(Parcel in) {
            return new WKFileContent(in);
        }

        @Override
        public WKFileContent[] newArray(int size) {
            return new WKFileContent[size];
        }
    };
}
