// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) database: one SQLite file per signed-in user.
package com.xinbida.wukongim.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WKDBHelper extends SQLiteOpenHelper {

    public WKDBHelper(Context context, String uid) {
        super(context, "wk_" + (uid == null ? "" : uid) + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message (client_seq INTEGER PRIMARY KEY AUTOINCREMENT, client_msg_no TEXT UNIQUE,"
                + " message_id TEXT, message_seq INTEGER, order_seq INTEGER, timestamp INTEGER, channel_id TEXT,"
                + " channel_type INTEGER, type INTEGER, content TEXT, status INTEGER, from_uid TEXT, robot_id TEXT)");
        db.execSQL("CREATE INDEX message_channel ON message (channel_id, channel_type, order_seq)");
        db.execSQL("CREATE TABLE channel (channel_id TEXT, channel_type INTEGER, avatar_cache_key TEXT,"
                + " PRIMARY KEY (channel_id, channel_type))");
        db.execSQL("CREATE TABLE channel_member (channel_id TEXT, channel_type INTEGER, member_uid TEXT,"
                + " PRIMARY KEY (channel_id, channel_type, member_uid))");
        db.execSQL("CREATE TABLE conversation (channel_id TEXT, channel_type INTEGER, last_client_msg_no TEXT,"
                + " last_msg_timestamp INTEGER, unread_count INTEGER, PRIMARY KEY (channel_id, channel_type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
