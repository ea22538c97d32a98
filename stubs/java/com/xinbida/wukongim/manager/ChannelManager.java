// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) channels: each channel a stored message names or comes from.
package com.xinbida.wukongim.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xinbida.wukongim.WKIMApplication;
import com.xinbida.wukongim.entity.WKChannel;

public class ChannelManager {

    private static SQLiteDatabase db() {
        return WKIMApplication.getInstance().getDbHelper().getWritableDatabase();
    }

    /** The channel, or null when no message has named it yet. */
    public WKChannel getChannel(String channelID, byte channelType) {
        try (Cursor c = db().query("channel", new String[]{"avatar_cache_key"}, "channel_id=? AND channel_type=?",
                new String[]{channelID == null ? "" : channelID, String.valueOf(channelType)}, null, null, null)) {
            if (!c.moveToFirst()) return null;
            WKChannel channel = new WKChannel(channelID, channelType);
            channel.avatarCacheKey = c.getString(0);
            return channel;
        }
    }

    /** A new key makes avatar views load the channel's avatar again. */
    public void updateAvatarCacheKey(String channelID, byte channelType, String avatarCacheKey) {
        ensure(channelID, channelType);
        ContentValues v = new ContentValues();
        v.put("avatar_cache_key", avatarCacheKey);
        db().update("channel", v, "channel_id=? AND channel_type=?", new String[]{channelID, String.valueOf(channelType)});
    }

    void ensure(String channelID, byte channelType) {
        if (channelID == null || channelID.isEmpty()) return;
        ContentValues v = new ContentValues();
        v.put("channel_id", channelID);
        v.put("channel_type", channelType);
        db().insertWithOnConflict("channel", null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
