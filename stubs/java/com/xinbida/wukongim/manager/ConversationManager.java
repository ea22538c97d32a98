// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) conversations: per channel, its latest message and how many arrived unread.
package com.xinbida.wukongim.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xinbida.wukongim.WKIMApplication;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.entity.WKUIConversationMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one row per channel in the conversation table: update inserts a missing row with zero
 * unread, then sets its latest message and time and may add one unread; getAll reads rows newest
 * first; updateRedDot overwrites the count.
 */
public class ConversationManager {

    private static SQLiteDatabase db() {
        return WKIMApplication.getInstance().getDbHelper().getWritableDatabase();
    }

    /** Every conversation, the latest first. */
    public List<WKUIConversationMsg> getAll() {
        List<WKUIConversationMsg> list = new ArrayList<>();
        try (Cursor c = db().query("conversation", null, null, null, null, null, "last_msg_timestamp DESC")) {
            while (c.moveToNext()) {
                WKUIConversationMsg conv = new WKUIConversationMsg();
                conv.channelID = c.getString(c.getColumnIndexOrThrow("channel_id"));
                conv.channelType = (byte) c.getInt(c.getColumnIndexOrThrow("channel_type"));
                conv.lastClientMsgNO = c.getString(c.getColumnIndexOrThrow("last_client_msg_no"));
                conv.lastMsgTimestamp = c.getLong(c.getColumnIndexOrThrow("last_msg_timestamp"));
                conv.unreadCount = c.getInt(c.getColumnIndexOrThrow("unread_count"));
                list.add(conv);
            }
        }
        return list;
    }

    /** Sets how many of the channel's messages are unread (0 when its chat is read). */
    public void updateRedDot(String channelID, byte channelType, int redDot) {
        ContentValues v = new ContentValues();
        v.put("unread_count", redDot);
        db().update("conversation", v, "channel_id=? AND channel_type=?", new String[]{channelID, String.valueOf(channelType)});
    }

    /** msg becomes the channel's latest message; addRedDot counts it unread. */
    void update(WKMsg msg, boolean addRedDot) {
        String[] key = {msg.channelID, String.valueOf(msg.channelType)};
        db().execSQL("INSERT OR IGNORE INTO conversation (channel_id, channel_type, unread_count) VALUES (?, ?, 0)", key);
        ContentValues v = new ContentValues();
        v.put("last_client_msg_no", msg.clientMsgNO);
        v.put("last_msg_timestamp", msg.timestamp);
        db().update("conversation", v, "channel_id=? AND channel_type=?", key);
        if (addRedDot) {
            db().execSQL("UPDATE conversation SET unread_count=unread_count+1 WHERE channel_id=? AND channel_type=?", key);
        }
    }
}
