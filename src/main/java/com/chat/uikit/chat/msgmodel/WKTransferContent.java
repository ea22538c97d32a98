/*
 * Models a transfer chat message of type 2001 that records who sent money to whom, the amount as
 * both a cents number and a yuan string, a note and a status. decodeMsg fills the fields from
 * JSON, stepping into a nested object when one is present, and encodeMsg builds JSON from them.
 * The preview prefers the yuan string and formats the cents value through AmountFormatter only
 * when that string is empty. The Parcel methods carry all eight fields in one order.
 */
package com.chat.uikit.chat.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.wallet.AmountFormatter;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账消息内容。
 */
public class WKTransferContent extends WKMessageContent {
    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        // 字段可能包在一层嵌套对象里
        JSONObject payload = jsonObject.optJSONObject(StringDecoder._se_v1("").intern());
        // Without a nested object, the top-level fields are read directly.
        if (payload != null) {
            jsonObject = payload;
        }
        orderNo = jsonObject.optString(StringDecoder._se_v1("").intern());
        fromUid = jsonObject.optString(StringDecoder._se_v1("").intern());
        fromName = jsonObject.optString(StringDecoder._se_v1("").intern());
        toUid = jsonObject.optString(StringDecoder._se_v1("").intern());
        // Both amount forms are read separately; a missing cents key gives 0 and a missing yuan
        // key gives an empty string.
        amountCents = jsonObject.optLong(StringDecoder._se_v1("").intern());
        amountYuan = jsonObject.optString(StringDecoder._se_v1("").intern());
        note = jsonObject.optString(StringDecoder._se_v1("").intern());
        status = jsonObject.optString(StringDecoder._se_v1("").intern());
        return this;
    }

    @Override
    @NonNull
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Null string fields are dropped by put instead of being written, while amountCents is
            // always written as a number.
            jsonObject.put(StringDecoder._se_v1("").intern(), orderNo);
            jsonObject.put(StringDecoder._se_v1("").intern(), fromUid);
            jsonObject.put(StringDecoder._se_v1("").intern(), fromName);
            jsonObject.put(StringDecoder._se_v1("").intern(), toUid);
            jsonObject.put(StringDecoder._se_v1("").intern(), amountCents);
            jsonObject.put(StringDecoder._se_v1("").intern(), note);
            jsonObject.put(StringDecoder._se_v1("").intern(), status);
        } catch (JSONException e) {
            // After a JSONException, the object is returned with whatever keys were put before the
            // failure.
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
        // Example: amountYuan "12.50" is shown as it is; if amountYuan is null or empty and
        // amountCents is 1250, the preview uses AmountFormatter's text for 1250 instead.
        String amount = amountYuan != null && !amountYuan.isEmpty()
                ? amountYuan
                : AmountFormatter.formatAmount(amountCents);
        return StringDecoder._se_v1("").intern() + amount;
    }

    @Override
    public String getSearchableWord() {
        return getDisplayContent();
    }

    public WKTransferContent() {
        type = 2001;
    }

    /**
     * Reads fields after the superclass state in the same order writeToParcel writes them; any
     * mismatch misassigns every later field.
     */
    protected WKTransferContent(Parcel in) {
        super(in);
        orderNo = in.readString();
        fromUid = in.readString();
        fromName = in.readString();
        toUid = in.readString();
        amountCents = in.readLong();
        amountYuan = in.readString();
        note = in.readString();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(orderNo);
        dest.writeString(fromUid);
        dest.writeString(fromName);
        dest.writeString(toUid);
        dest.writeLong(amountCents);
        dest.writeString(amountYuan);
        dest.writeString(note);
        dest.writeString(status);
    }

    public static final Parcelable.Creator<WKTransferContent> CREATOR = new Parcelable.Creator<WKTransferContent>() {
        @Override
        public WKTransferContent createFromParcel(Parcel in) {
            return new WKTransferContent(in);
        }

        @Override
        public WKTransferContent[] newArray(int size) {
            return new WKTransferContent[size];
        }
    };

    /**
     * The fields are public and are set directly by decodeMsg, by the Parcel constructor and by
     * callers; nothing in this class keeps amountCents and amountYuan consistent with each other.
     */
    public String orderNo;
    public String fromUid;
    public String fromName;
    public String toUid;
    public long amountCents;
    public String amountYuan;
    public String note;
    public String status;
}
