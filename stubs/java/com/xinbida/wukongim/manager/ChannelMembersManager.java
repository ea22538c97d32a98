// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) group members: each user a stored message of the group comes from.
package com.xinbida.wukongim.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.xinbida.wukongim.WKIMApplication;
import com.xinbida.wukongim.entity.WKChannelMember;

public class ChannelMembersManager {

    private static SQLiteDatabase db() {
        return WKIMApplication.getInstance().getDbHelper().getWritableDatabase();
    }

    /** The member, or null when uid has not written in the channel. */
    public WKChannelMember getMember(String channelID, byte channelType, String uid) {
        try (Cursor c = db().query("channel_member", null, "channel_id=? AND channel_type=? AND member_uid=?",
                new String[]{channelID == null ? "" : channelID, String.valueOf(channelType), uid == null ? "" : uid},
                null, null, null)) {
            if (!c.moveToFirst()) return null;
            // Only the three ids are filled here, so memberName, memberRemark, remark and role
            // keep their defaults, whereas the SDK's getMember returns the values stored for that
            // member.
            WKChannelMember member = new WKChannelMember();
            member.channelID = channelID;
            member.channelType = channelType;
            member.memberUID = uid;
            return member;
        }
    }

    public int getMemberCount(String channelID, byte channelType) {
        return (int) DatabaseUtils.queryNumEntries(db(), "channel_member", "channel_id=? AND channel_type=?",
                new String[]{channelID == null ? "" : channelID, String.valueOf(channelType)});
    }

    void ensure(String channelID, byte channelType, String uid) {
        if (channelID == null || uid == null || uid.isEmpty()) return;
        ContentValues v = new ContentValues();
        v.put("channel_id", channelID);
        v.put("channel_type", channelType);
        v.put("member_uid", uid);
        db().insertWithOnConflict("channel_member", null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
