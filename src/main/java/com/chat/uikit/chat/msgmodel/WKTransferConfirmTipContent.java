/*
 * Models the tip shown when a transfer is confirmed as received, message type 2004, built either
 * from explicit values or from JSON. decodeMsg reads the fields, stepping into a nested object
 * when present and falling back to a cents amount formatted by AmountFormatter when no yuan string
 * is given. getDisplayContent then compares the confirmer with the current user from AppConfig to
 * choose between two string resources. The Parcel constructor and writeToParcel carry the six
 * strings in one fixed order.
 */
package com.chat.uikit.chat.msgmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.AppConfig;
import com.chat.uikit.AppContext;
import com.chat.uikit.wallet.AmountFormatter;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import app.res.StringRes;

import org.json.JSONObject;

/**
 * 转账收款确认提示消息。
 */
public class WKTransferConfirmTipContent extends WKMessageContent {

    public WKTransferConfirmTipContent() {
        type = 2004;
    }

    /**
     * Sets the type the same way the no-argument constructor does, then stores each value as
     * given, nulls included, with no check or trimming.
     */
    public WKTransferConfirmTipContent(String orderNo,
                                       String amountYuan,
                                       String senderUid,
                                       String senderName,
                                       String confirmerUid,
                                       String confirmerName) {
        type = 2004;
        this.orderNo = orderNo;
        this.amountYuan = amountYuan;
        this.senderUid = senderUid;
        this.senderName = senderName;
        this.confirmerUid = confirmerUid;
        this.confirmerName = confirmerName;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        // A null input skips all parsing and leaves every field as it was.
        if (jsonObject != null) {
            JSONObject node = jsonObject.optJSONObject(StringDecoder._se_v1("").intern());
            if (node != null) jsonObject = node;
            orderNo = jsonObject.optString(StringDecoder._se_v1("").intern());
            amountYuan = jsonObject.optString(StringDecoder._se_v1("").intern());
            // 没有元金额时用分金额换算
            if (isEmpty(amountYuan)) {
                String cents = StringDecoder._se_v1("").intern();
                // The has check matters because optLong returns 0 for a missing key, which would
                // otherwise turn an absent amount into a formatted zero.
                if (jsonObject.has(cents)) {
                    try {
                        // If formatting throws, the exception is swallowed and amountYuan stays
                        // the empty string that optString left.
                        long v = jsonObject.optLong(cents);
                        amountYuan = AmountFormatter.formatAmount(v);
                    } catch (Exception ignored) {
                    }
                }
            }
            // These reads do not depend on the amount fallback; absent keys give empty strings.
            senderUid = jsonObject.optString(StringDecoder._se_v1("").intern());
            senderName = jsonObject.optString(StringDecoder._se_v1("").intern());
            confirmerUid = jsonObject.optString(StringDecoder._se_v1("").intern());
            confirmerName = jsonObject.optString(StringDecoder._se_v1("").intern());
        }
        return this;
    }

    @Override
    @NonNull
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        // Any exception while building is swallowed, and the object is returned with the keys
        // added before the failure.
        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), orderNo);
            jsonObject.put(StringDecoder._se_v1("").intern(), amountYuan);
            jsonObject.put(StringDecoder._se_v1("").intern(), senderUid);
            jsonObject.put(StringDecoder._se_v1("").intern(), senderName);
            jsonObject.put(StringDecoder._se_v1("").intern(), confirmerUid);
            jsonObject.put(StringDecoder._se_v1("").intern(), confirmerName);
        } catch (Exception ignored) {}
        return jsonObject;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public String getDisplayContent() {
        Context ctx = AppContext.getInstance().getContext();
        String myUid = AppConfig.getInstance().getUid();
        // An absent amount shows as an empty string in either message, never as null.
        String amountStr = isEmpty(amountYuan) ? "" : amountYuan;

        // Both ids must be non-null and equal; when the current uid is null, the tip always takes
        // the other-party branch.
        boolean iAmConfirmer = confirmerUid != null && myUid != null && confirmerUid.equals(myUid);
        if (iAmConfirmer) {
            return ctx.getString(StringRes.transfer_confirmed_by_me, amountStr);
        }
        // The name falls back to the uid when it is null or empty, then to an empty string:
        // confirmerName "" with confirmerUid "u9" shows u9, and both null shows an empty name.
        String confirmerName2 = !isEmpty(this.confirmerName) ? this.confirmerName : this.confirmerUid;
        if (confirmerName2 == null) confirmerName2 = "";
        return ctx.getString(StringRes.transfer_confirmed_by_other, confirmerName2, amountStr);
    }

    /**
     * Returns an empty string, so this tip gives no search text.
     */
    @Override
    public String getSearchableWord() { return ""; }

    public static final Parcelable.Creator<WKTransferConfirmTipContent> CREATOR = new Parcelable.Creator<WKTransferConfirmTipContent>() {
        @Override
        public WKTransferConfirmTipContent createFromParcel(Parcel in) {
            return new WKTransferConfirmTipContent(in);
        }

        @Override
        public WKTransferConfirmTipContent[] newArray(int size) {
            return new WKTransferConfirmTipContent[size];
        }
    };

    /**
     * Reads the six strings after the superclass state, in the order writeToParcel writes them.
     */
    protected WKTransferConfirmTipContent(Parcel in) {
        super(in);
        orderNo = in.readString();
        amountYuan = in.readString();
        senderUid = in.readString();
        senderName = in.readString();
        confirmerUid = in.readString();
        confirmerName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(orderNo);
        dest.writeString(amountYuan);
        dest.writeString(senderUid);
        dest.writeString(senderName);
        dest.writeString(confirmerUid);
        dest.writeString(confirmerName);
    }

    /**
     * Treats null and zero-length strings alike; a whitespace-only string counts as non-empty.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public String orderNo;
    public String amountYuan;
    public String senderUid;
    public String senderName;
    public String confirmerUid;
    public String confirmerName;
}
