// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) message table.
package com.xinbida.wukongim.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.WKIMApplication;
import com.xinbida.wukongim.entity.WKMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgDbManager {
    private static final MsgDbManager INSTANCE = new MsgDbManager();

    private MsgDbManager() {
    }

    public static MsgDbManager getInstance() {
        return INSTANCE;
    }

    private SQLiteDatabase db() {
        return WKIMApplication.getInstance().getDbHelper().getWritableDatabase();
    }

    /** Stores msg and returns its client sequence number. */
    public long insert(WKMsg msg) {
        ContentValues v = values(msg);
        v.put("client_msg_no", msg.clientMsgNO);
        v.put("order_seq", msg.orderSeq);
        v.put("channel_id", msg.channelID);
        v.put("channel_type", msg.channelType);
        v.put("type", msg.type);
        v.put("from_uid", msg.fromUID);
        v.put("robot_id", msg.robotID);
        return db().insertOrThrow("message", null, v);
    }

    /** Writes back what changes once a message is stored: server ids, time, content, status. */
    public void update(WKMsg msg) {
        db().update("message", values(msg), "client_seq=?", new String[]{String.valueOf(msg.clientSeq)});
    }

    public void updateMsgStatus(long clientSeq, int status) {
        ContentValues v = new ContentValues();
        v.put("status", status);
        db().update("message", v, "client_seq=?", new String[]{String.valueOf(clientSeq)});
    }

    public WKMsg queryWithClientSeq(long clientSeq) {
        return first("client_seq=?", String.valueOf(clientSeq));
    }

    public WKMsg queryWithClientMsgNO(String clientMsgNO) {
        return first("client_msg_no=?", clientMsgNO == null ? "" : clientMsgNO);
    }

    public WKMsg queryWithMessageID(String messageID) {
        return first("message_id=?", messageID == null ? "" : messageID);
    }

    /** Highest order_seq in the channel, 0 when it has none. */
    public long maxOrderSeq(String channelID, byte channelType) {
        return longOf("SELECT MAX(order_seq) FROM message WHERE channel_id=? AND channel_type=?",
                channelID, String.valueOf(channelType));
    }

    /** order_seq of the channel's message with that server sequence number, 0 when it is not here. */
    public long orderSeqOf(int messageSeq, String channelID, byte channelType) {
        return longOf("SELECT order_seq FROM message WHERE channel_id=? AND channel_type=? AND message_seq=?",
                channelID, String.valueOf(channelType), String.valueOf(messageSeq));
    }

    /** Highest server message id among messages others sent to uid: where fetching new ones goes on. */
    public long maxReceivedMessageId(String uid) {
        return longOf("SELECT MAX(CAST(message_id AS INTEGER)) FROM message WHERE from_uid<>?", uid == null ? "" : uid);
    }

    /**
     * Up to limit messages of the channel below oldestOrderSeq (0: the newest), of the given content
     * types (null or empty: all), oldest first.
     */
    public List<WKMsg> queryWithChannel(String channelID, byte channelType, long oldestOrderSeq, int limit, int[] types) {
        StringBuilder where = new StringBuilder("channel_id=? AND channel_type=?");
        List<String> args = new ArrayList<>();
        args.add(channelID == null ? "" : channelID);
        args.add(String.valueOf(channelType));
        if (oldestOrderSeq > 0) {
            where.append(" AND order_seq<?");
            args.add(String.valueOf(oldestOrderSeq));
        }
        if (types != null && types.length > 0) {
            where.append(" AND type IN (");
            for (int i = 0; i < types.length; i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(String.valueOf(types[i]));
            }
            where.append(")");
        }
        List<WKMsg> list = query(where.toString(), args.toArray(new String[0]), "order_seq DESC", String.valueOf(limit));
        Collections.reverse(list);
        return list;
    }

    /** Messages uid sent that still wait to go to the server, oldest first. */
    public List<WKMsg> queryUnsent(String uid) {
        return query("status=0 AND from_uid=?", new String[]{uid == null ? "" : uid}, "client_seq", null);
    }

    private static ContentValues values(WKMsg msg) {
        ContentValues v = new ContentValues();
        v.put("message_id", msg.messageID);
        v.put("message_seq", msg.messageSeq);
        v.put("timestamp", msg.timestamp);
        v.put("content", msg.content);
        v.put("status", msg.status);
        return v;
    }

    private WKMsg first(String where, String arg) {
        List<WKMsg> list = query(where, new String[]{arg}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private long longOf(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0;
        }
    }

    private List<WKMsg> query(String where, String[] args, String orderBy, String limit) {
        List<WKMsg> list = new ArrayList<>();
        try (Cursor c = db().query("message", null, where, args, null, null, orderBy, limit)) {
            while (c.moveToNext()) {
                WKMsg m = new WKMsg();
                m.clientSeq = c.getLong(c.getColumnIndexOrThrow("client_seq"));
                m.clientMsgNO = c.getString(c.getColumnIndexOrThrow("client_msg_no"));
                m.messageID = c.getString(c.getColumnIndexOrThrow("message_id"));
                m.messageSeq = c.getInt(c.getColumnIndexOrThrow("message_seq"));
                m.orderSeq = c.getLong(c.getColumnIndexOrThrow("order_seq"));
                m.timestamp = c.getLong(c.getColumnIndexOrThrow("timestamp"));
                m.channelID = c.getString(c.getColumnIndexOrThrow("channel_id"));
                m.channelType = (byte) c.getInt(c.getColumnIndexOrThrow("channel_type"));
                m.type = c.getInt(c.getColumnIndexOrThrow("type"));
                m.content = c.getString(c.getColumnIndexOrThrow("content"));
                m.status = c.getInt(c.getColumnIndexOrThrow("status"));
                m.fromUID = c.getString(c.getColumnIndexOrThrow("from_uid"));
                m.robotID = c.getString(c.getColumnIndexOrThrow("robot_id"));
                m.baseContentMsgModel = WKIM.getInstance().getMsgManager().decodeContent(m.type, m.content);
                list.add(m);
            }
        }
        return list;
    }
}
