/*
 * Models a type 2003 tip saying a red packet was claimed, carrying the packet id plus the uid and
 * name of both the claimer and the sender. It round-trips through JSON with decodeMsg and
 * encodeMsg, and through a Parcel whose constructor reads fields in the order writeToParcel writes
 * them. getDisplayContent compares the claimer uid with the current user's uid to choose between a
 * claimed-by-self and a claimed-by-other text. insertTip builds such a message and saves it into a
 * channel, but first calls hasTip and skips the save when a stored tip in that channel already has
 * the same packet id and claimer uid.
 */
package com.chat.uikit.chat.msgmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.AppConfig;
import com.chat.uikit.AppContext;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import app.res.StringRes;

import java.util.List;

import org.json.JSONObject;

public class WKRedPacketClaimTipContent extends WKMessageContent {
    public String packetId;
    public String claimerUid;
    public String claimerName;
    public String senderUid;
    public String senderName;

    /**
     * Leaves every string field null until decodeMsg or the Parcel constructor fills it.
     */
    public WKRedPacketClaimTipContent() {
        type = 2003;
    }

    public WKRedPacketClaimTipContent(String packetId, String claimerUid, String claimerName, String senderUid, String senderName) {
        type = 2003;
        this.packetId = packetId;
        this.claimerUid = claimerUid;
        this.claimerName = claimerName;
        this.senderUid = senderUid;
        this.senderName = senderName;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The same nested-or-flat fallback as other contents. optString without a default
            // yields an empty string for a missing key, so decoded fields are never null.
            JSONObject contentObj = jsonObject.optJSONObject(StringDecoder._se_v1("").intern());
            if (contentObj == null) contentObj = jsonObject;
            packetId = contentObj.optString(StringDecoder._se_v1("").intern());
            claimerUid = contentObj.optString(StringDecoder._se_v1("").intern());
            claimerName = contentObj.optString(StringDecoder._se_v1("").intern());
            senderUid = contentObj.optString(StringDecoder._se_v1("").intern());
            senderName = contentObj.optString(StringDecoder._se_v1("").intern());
        }
        return this;
    }

    @NonNull
    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), packetId);
            jsonObject.put(StringDecoder._se_v1("").intern(), claimerUid);
            jsonObject.put(StringDecoder._se_v1("").intern(), claimerName);
            jsonObject.put(StringDecoder._se_v1("").intern(), senderUid);
            jsonObject.put(StringDecoder._se_v1("").intern(), senderName);
        } catch (Exception ignored) {
        }
        return jsonObject;
    }

    @Override
    public String getDisplayContent() {
        Context ctx = AppContext.getInstance().getContext();
        String me = AppConfig.getInstance().getUid();
        // Both sides are null-checked, so an unset claimer or a missing current uid counts as
        // someone else claiming.
        boolean isMeClaimer = claimerUid != null && me != null && claimerUid.equals(me);
        if (isMeClaimer) {
            // Prefers the name and falls back to the uid, then to an empty string; for example,
            // senderName "" with senderUid "u1" shows "u1".
            String sender = !isEmpty(senderName) ? senderName : senderUid;
            return ctx.getString(StringRes.redPacketClaimedBySelf, sender != null ? sender : "");
        } else {
            String who = !isEmpty(claimerName) ? claimerName : claimerUid;
            return ctx.getString(StringRes.redPacketClaimedByOther, who != null ? who : "");
        }
    }

    @Override
    public String getSearchableWord() {
        return "";
    }

    protected WKRedPacketClaimTipContent(Parcel in) {
        // Field order must match writeToParcel exactly, after the superclass data.
        super(in);
        packetId = in.readString();
        claimerUid = in.readString();
        claimerName = in.readString();
        senderUid = in.readString();
        senderName = in.readString();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(packetId);
        dest.writeString(claimerUid);
        dest.writeString(claimerName);
        dest.writeString(senderUid);
        dest.writeString(senderName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WKRedPacketClaimTipContent> CREATOR = new Parcelable.Creator<WKRedPacketClaimTipContent>() {
        @Override
        public WKRedPacketClaimTipContent createFromParcel(Parcel in) {
            return new WKRedPacketClaimTipContent(in);
        }

        @Override
        public WKRedPacketClaimTipContent[] newArray(int size) {
            return new WKRedPacketClaimTipContent[size];
        }
    };

    private static boolean hasTip(String packetId, String channelID, byte channelType, String claimerUid) {
        try {
            // Fetches the channel's stored messages of content type 2003 and decodes each
            // message's content. A match needs both the packet id and the claimer uid to agree,
            // with null and empty counted as equal on either side. Any exception, such as
            // malformed content JSON, ends the search and returns false.
            List<WKMsg> list = WKIM.getInstance().getMsgManager()
                    .searchMsgWithChannelAndContentTypes(channelID, channelType, 0, 100, new int[]{2003});
            if (list == null) return false;
            for (WKMsg msg : list) {
                // Entries with no content are skipped rather than parsed.
                if (msg == null || msg.content == null || msg.content.isEmpty()) continue;
                WKRedPacketClaimTipContent c = new WKRedPacketClaimTipContent();
                c.decodeMsg(new JSONObject(msg.content));
                // For example, a packetId of null matches a stored tip whose packetId is "" but
                // not one whose packetId is "p1".
                boolean samePacket = isEmpty(packetId) ? isEmpty(c.packetId) : packetId.equals(c.packetId);
                boolean sameClaimer = isEmpty(claimerUid) ? isEmpty(c.claimerUid) : claimerUid.equals(c.claimerUid);
                if (samePacket && sameClaimer) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static void insertTip(String packetId, String channelID, byte channelType, String claimerUid, String claimerName, String senderUid, String senderName) {
        // Without a channel id nothing is saved.
        if (channelID == null || channelID.isEmpty()) return;
        try {
            // Stops before building anything when an equal tip already exists, so repeated calls
            // for one claim add a single tip.
            if (hasTip(packetId, channelID, channelType, claimerUid)) return;
        } catch (Exception ignored) {
        }
        try {
            WKRedPacketClaimTipContent content = new WKRedPacketClaimTipContent(packetId, claimerUid, claimerName, senderUid, senderName);
            JSONObject json = new JSONObject();
            // The stored content is an envelope that carries the type 2003 beside the encoded
            // fields under a separate key, rather than the bare encodeMsg output.
            json.put(StringDecoder._se_v1("").intern(), 2003);
            json.put(StringDecoder._se_v1("").intern(), content.encodeMsg());

            WKMsg msg = new WKMsg();
            msg.channelID = channelID;
            msg.channelType = channelType;
            msg.type = 2003;
            msg.content = json.toString();
            // The claimer is recorded as the message's sender, and the timestamp is in whole
            // seconds.
            msg.fromUID = claimerUid;
            msg.timestamp = System.currentTimeMillis() / 1000;
            msg.orderSeq = WKIM.getInstance().getMsgManager().getMessageOrderSeq(0, channelID, channelType);
            msg.status = 1;
            // Any failure while building or saving is swallowed, so callers never receive an
            // exception and get no signal that nothing was stored.
            WKIM.getInstance().getMsgManager().saveAndUpdateConversationMsg(msg, false);
        } catch (Exception ignored) {
        }
    }

    private static boolean isEmpty(String s) {
        // Null and empty strings are treated alike by every comparison in this class.
        return s == null || s.isEmpty();
    }
}
