/*
 * Models a chat message that records the outcome of a call as a result string, a call type and a
 * duration in seconds, under message type 21. The same three fields travel along three paths.
 * decodeMsg and encodeMsg move them to and from JSON, and writeToParcel and the Parcel constructor
 * move them through an Android Parcel. getDisplayContent turns them into localized text, using a
 * dedicated string when the result matches a recognized outcome and otherwise the duration
 * produced by formatDuration.
 */
package com.chat.uikit.chat.msgmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.AppContext;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import app.res.StringRes;

import org.json.JSONObject;

public class WKCallRecordContent extends WKMessageContent {
    public String result;
    public int callType;
    public long durationSec;

    /**
     * Sets type 21 with zeroed numeric fields, the state decodeMsg or the Parcel constructor then
     * fills in.
     */
    public WKCallRecordContent() {
        result = StringDecoder._se_v1("").intern();
        callType = 0;
        durationSec = 0;
        type = 21;
    }

    public WKCallRecordContent(String result, int callType, long durationSec) {
        type = 21;
        this.result = result;
        this.callType = callType;
        this.durationSec = durationSec;
    }

    public static final String RESULT_ENDED = "";
    public static final String RESULT_CANCELLED_OUTGOING = "";
    public static final String RESULT_CANCELLED_INCOMING = "";
    public static final String RESULT_REJECTED_OUTGOING = "";
    public static final String RESULT_REJECTED_INCOMING = "";
    public static final String RESULT_MISSED_OUTGOING = "";
    public static final String RESULT_MISSED_INCOMING = "";

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Reads fields from a nested object under the decoded key when one is present, and
            // otherwise from the top-level object, so both wrapped and flat payloads decode.
            JSONObject contentObj = jsonObject.optJSONObject(StringDecoder._se_v1("").intern());
            if (contentObj == null) contentObj = jsonObject;
            result = contentObj.optString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            // A missing key leaves callType and durationSec at 0, so such a record displays as a
            // zero-length call of the general type.
            callType = contentObj.optInt(StringDecoder._se_v1("").intern(), 0);
            durationSec = contentObj.optLong(StringDecoder._se_v1("").intern(), 0);
        }
        // Returns this same instance; null input leaves every field as it was.
        return this;
    }

    @NonNull
    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        // Any exception from put is swallowed, so the result may lack keys but is never null, as
        // @NonNull promises.
        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), result);
            jsonObject.put(StringDecoder._se_v1("").intern(), callType);
            jsonObject.put(StringDecoder._se_v1("").intern(), durationSec);
        } catch (Exception ignored) {
        }
        return jsonObject;
    }

    public static String formatDuration(long secs) {
        // Negative input is clamped to 0. Then 3725 gives h=1, m=2, s=5 and the three-part format,
        // while 125 gives h=0, m=2, s=5 and the two-part format.
        if (secs < 0) secs = 0;
        long h = secs / 3600;
        long m = (secs % 3600) / 60;
        long s = secs % 60;
        if (h > 0) {
            return String.format(StringDecoder._se_v1("").intern(), h, m, s);
        }
        return String.format(StringDecoder._se_v1("").intern(), m, s);
    }

    @Override
    public String getDisplayContent() {
        Context ctx = AppContext.getInstance().getContext();
        String res = result;
        // Dispatch on the hash of the result, each case confirmed by equals
        switch (res.hashCode()) {
            case -1274396528:
                if (res.equals(StringDecoder._se_v1("").intern())) {
                    return ctx.getString(StringRes.callCancelledIncoming);
                }
                break;
            case -1243282102:
                if (res.equals(StringDecoder._se_v1("").intern())) {
                    return ctx.getString(StringRes.callCancelledOutgoing);
                }
                break;
            case 96651962:
                // No dedicated text; falls through to the duration text
                res.equals(StringDecoder._se_v1("").intern());
                break;
            case 682851853:
                if (res.equals(StringDecoder._se_v1("").intern())) {
                    return ctx.getString(StringRes.callRejectedIncoming);
                }
                break;
            case 713966279:
                if (res.equals(StringDecoder._se_v1("").intern())) {
                    return ctx.getString(StringRes.callRejectedOutgoing);
                }
                break;
            case 1879385754:
                if (res.equals(StringDecoder._se_v1("").intern())) {
                    return ctx.getString(StringRes.callMissedOutgoing);
                }
                break;
            case 1910500180:
                if (res.equals(StringDecoder._se_v1("").intern())) {
                    return ctx.getString(StringRes.callMissedIncoming);
                }
                break;
            default:
                break;
        }
        // Every result without a dedicated string reaches here, and callType 1 selects its own
        // duration string while every other value uses the general one.
        String dur = formatDuration(durationSec);
        if (callType == 1) {
            return ctx.getString(StringRes.callDurationTypeOne, dur);
        }
        return ctx.getString(StringRes.callDuration, dur);
    }

    @Override
    public String getSearchableWord() {
        return "";
    }

    protected WKCallRecordContent(Parcel in) {
        super(in);
        // These defaults are overwritten at once by the reads below, which follow the superclass
        // data in the exact order writeToParcel writes them; changing one side without the other
        // misreads the parcel.
        result = StringDecoder._se_v1("").intern();
        callType = 0;
        durationSec = 0;
        result = in.readString();
        callType = in.readInt();
        durationSec = in.readLong();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Superclass data must come first, because the Parcel constructor calls super(in) before
        // reading these fields.
        super.writeToParcel(dest, flags);
        dest.writeString(result);
        dest.writeInt(callType);
        dest.writeLong(durationSec);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable contract requires this static CREATOR to rebuild instances through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<WKCallRecordContent> CREATOR = new Parcelable.Creator<WKCallRecordContent>() {
        @Override
        public WKCallRecordContent createFromParcel(Parcel in) {
            return new WKCallRecordContent(in);
        }

        @Override
        public WKCallRecordContent[] newArray(int size) {
            return new WKCallRecordContent[size];
        }
    };
}
