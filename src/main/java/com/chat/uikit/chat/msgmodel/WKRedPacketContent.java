/*
 * Carries a red packet chat message of type 2002 between its JSON form, its Parcel form and the
 * chat list preview. decodeMsg fills the public fields from JSON, first stepping into a nested
 * object when one is present, and encodeMsg builds JSON back from those fields. The Parcel
 * constructor and writeToParcel move the same nine fields in the same order. The preview text is a
 * prefix from StringDecoder joined to the greeting.
 */
package com.chat.uikit.chat.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.xinbida.wukongim.msgmodel.WKMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包消息内容。
 */
public class WKRedPacketContent extends WKMessageContent {
    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        // 字段可能包在一层嵌套对象里
        JSONObject payload = jsonObject.optJSONObject(StringDecoder._se_v1("").intern());
        // When the nested object is absent, the top-level object is read as it is, so both layouts
        // decode to the same fields.
        if (payload != null) {
            jsonObject = payload;
        }
        // Missing keys do not throw: optString yields an empty string and optInt and optLong yield
        // 0, so a partial payload still gives a usable object holding those defaults.
        packetId = jsonObject.optString(StringDecoder._se_v1("").intern());
        scope = jsonObject.optString(StringDecoder._se_v1("").intern());
        packetType = jsonObject.optString(StringDecoder._se_v1("").intern());
        count = jsonObject.optInt(StringDecoder._se_v1("").intern());
        greeting = jsonObject.optString(StringDecoder._se_v1("").intern());
        senderUid = jsonObject.optString(StringDecoder._se_v1("").intern());
        senderName = jsonObject.optString(StringDecoder._se_v1("").intern());
        status = jsonObject.optString(StringDecoder._se_v1("").intern());
        expiresAt = jsonObject.optLong(StringDecoder._se_v1("").intern());
        // Returns this same instance, so decoding changes the current object rather than building
        // a new one.
        return this;
    }

    @Override
    @NonNull
    public JSONObject encodeMsg() {
        // A field left null is dropped by JSONObject.put rather than written as a JSON null, so
        // the receiver's optString sees that key as missing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), packetId);
            jsonObject.put(StringDecoder._se_v1("").intern(), scope);
            jsonObject.put(StringDecoder._se_v1("").intern(), packetType);
            jsonObject.put(StringDecoder._se_v1("").intern(), count);
            jsonObject.put(StringDecoder._se_v1("").intern(), greeting);
            jsonObject.put(StringDecoder._se_v1("").intern(), senderUid);
            jsonObject.put(StringDecoder._se_v1("").intern(), senderName);
            jsonObject.put(StringDecoder._se_v1("").intern(), status);
        } catch (JSONException e) {
            // On a JSONException the keys put so far are kept, and the partial object is still
            // returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDisplayContent() {
        // A null greeting becomes an empty string, so the preview never shows the word null.
        return StringDecoder._se_v1("").intern() + (greeting == null ? "" : greeting);
    }

    @Override
    public String getSearchableWord() {
        return getDisplayContent();
    }

    public WKRedPacketContent() {
        type = 2002;
    }

    /**
     * Reads fields after the superclass part in exactly the order writeToParcel writes them;
     * reordering either side shifts every later value into the wrong field.
     */
    protected WKRedPacketContent(Parcel in) {
        super(in);
        packetId = in.readString();
        scope = in.readString();
        packetType = in.readString();
        count = in.readInt();
        greeting = in.readString();
        senderUid = in.readString();
        senderName = in.readString();
        status = in.readString();
        expiresAt = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(packetId);
        dest.writeString(scope);
        dest.writeString(packetType);
        dest.writeInt(count);
        dest.writeString(greeting);
        dest.writeString(senderUid);
        dest.writeString(senderName);
        dest.writeString(status);
        dest.writeLong(expiresAt);
    }

    public static final Parcelable.Creator<WKRedPacketContent> CREATOR = new Parcelable.Creator<WKRedPacketContent>() {
        @Override
        public WKRedPacketContent createFromParcel(Parcel in) {
            return new WKRedPacketContent(in);
        }

        @Override
        public WKRedPacketContent[] newArray(int size) {
            return new WKRedPacketContent[size];
        }
    };

    /**
     * String fields are null on a fresh instance and empty after decodeMsg when their key is
     * absent; count and expiresAt default to 0 in both cases.
     */
    public String packetId;
    public String scope;
    public String packetType;
    public int count;
    public String greeting;
    public String senderUid;
    public String senderName;
    public String status;
    public long expiresAt;
}
