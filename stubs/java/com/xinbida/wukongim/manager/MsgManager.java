// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) message manager: sends, stores and looks up messages, tells listeners.
package com.xinbida.wukongim.manager;

import android.text.TextUtils;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.WKIMApplication;
import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelType;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.entity.WKSendOptions;
import com.xinbida.wukongim.interfaces.ICmdListener;
import com.xinbida.wukongim.interfaces.INewMsgListener;
import com.xinbida.wukongim.interfaces.IRefreshMsg;
import com.xinbida.wukongim.interfaces.IUploadAttachListener;
import com.xinbida.wukongim.message.WKConnection;
import com.xinbida.wukongim.msgmodel.WKImageContent;
import com.xinbida.wukongim.msgmodel.WKMediaMessageContent;
import com.xinbida.wukongim.msgmodel.WKMessageContent;
import com.xinbida.wukongim.msgmodel.WKTextContent;
import com.xinbida.wukongim.msgmodel.WKVideoContent;
import com.xinbida.wukongim.msgmodel.WKVoiceContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgManager {
    private final Map<String, INewMsgListener> newMsgListeners = new LinkedHashMap<>();
    private final Map<String, IRefreshMsg> refreshMsgListeners = new LinkedHashMap<>();
    private final Map<String, ICmdListener> cmdListeners = new LinkedHashMap<>();
    private final Map<Integer, Class<? extends WKMessageContent>> contentTypes = new HashMap<>();
    /** Client sequence numbers of messages being uploaded or posted. */
    private final Set<Long> inFlight = new HashSet<>();
    private IUploadAttachListener uploadAttachListener;

    public MsgManager() {
        registerContentMsg(WKTextContent.class);
        registerContentMsg(WKImageContent.class);
        registerContentMsg(WKVoiceContent.class);
        registerContentMsg(WKVideoContent.class);
    }

    /** Messages of this content class are read back as it (its no-argument constructor gives its type). */
    public void registerContentMsg(Class<? extends WKMessageContent> contentClass) {
        try {
            contentTypes.put(contentClass.getDeclaredConstructor().newInstance().type, contentClass);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(contentClass.getName(), e);
        }
    }

    public void addOnNewMsgListener(String key, INewMsgListener listener) {
        newMsgListeners.put(key, listener);
    }

    public void removeNewMsgListener(String key) {
        newMsgListeners.remove(key);
    }

    public void addOnCmdListener(String key, ICmdListener listener) {
        cmdListeners.put(key, listener);
    }

    public void addOnRefreshMsgListener(String key, IRefreshMsg listener) {
        refreshMsgListeners.put(key, listener);
    }

    public void removeRefreshMsgListener(String key) {
        refreshMsgListeners.remove(key);
    }

    /** The app's upload of attachments (media contents), asked before such a message is sent. */
    public void addOnUploadAttachListener(IUploadAttachListener listener) {
        uploadAttachListener = listener;
    }

    /**
     * Stores the message (status 0, sending) and tells the refresh listeners; uploads its attachment through the
     * app's upload listener, then posts it to the IM server when connected (else when the connection comes).
     * The server's answer sets its message id and sequence number and status 1; a failure sets status 2.
     */
    public void sendWithOptions(WKMessageContent content, WKChannel channel, WKSendOptions options) {
        WKMsg msg = new WKMsg();
        msg.channelID = channel.channelID;
        msg.channelType = channel.channelType;
        msg.type = content.type;
        msg.baseContentMsgModel = content;
        msg.fromUID = WKIMApplication.getInstance().getUid();
        msg.robotID = options == null ? null : options.robotID;
        msg.status = 0;
        msg.setChannelInfo(channel);
        store(msg, false);
        refresh(msg);
        if (uploadAttachListener != null && content instanceof WKMediaMessageContent) {
            inFlight.add(msg.clientSeq);
            uploadAttachListener.onUploadAttach(msg, (success, uploaded) -> WKIMApplication.getInstance().runOnMain(() -> {
                inFlight.remove(msg.clientSeq);
                if (!success) {
                    setStatus(msg, 2);
                    return;
                }
                msg.baseContentMsgModel = uploaded;
                msg.content = encode(uploaded);
                MsgDbManager.getInstance().update(msg);
                if (!WKConnection.getInstance().connectionIsNull()) post(msg);
            }));
        } else if (!WKConnection.getInstance().connectionIsNull()) {
            post(msg);
        }
    }

    /**
     * order_seq of the channel's message with that server sequence number (0 when it is not stored here);
     * with messageSeq 0, the order_seq a new message of the channel takes.
     */
    public long getMessageOrderSeq(long messageSeq, String channelID, int channelType) {
        if (messageSeq <= 0) return MsgDbManager.getInstance().maxOrderSeq(channelID, (byte) channelType) + 1;
        return MsgDbManager.getInstance().orderSeqOf((int) messageSeq, channelID, (byte) channelType);
    }

    /** Stores a message made here (a tip, a notice), updates its channel and conversation, tells the refresh listeners. */
    public void saveAndUpdateConversationMsg(WKMsg msg, boolean addRedDots) {
        store(msg, addRedDots);
        refresh(msg);
    }

    /** Up to limit messages of the channel below oldestOrderSeq (0: the newest) with those content types (null: all), oldest first. */
    public List<WKMsg> searchMsgWithChannelAndContentTypes(String channelID, byte channelType, long oldestOrderSeq, int limit, int[] contentTypes) {
        return MsgDbManager.getInstance().queryWithChannel(channelID, channelType, oldestOrderSeq, limit, contentTypes);
    }

    public WKMsg getWithMessageID(String messageID) {
        return MsgDbManager.getInstance().queryWithMessageID(messageID);
    }

    public WKMsg getWithClientMsgNO(String clientMsgNO) {
        return MsgDbManager.getInstance().queryWithClientMsgNO(clientMsgNO);
    }

    /** The content of a stored message, as its registered class (else the base class), read from its JSON. */
    public WKMessageContent decodeContent(int type, String json) {
        Class<? extends WKMessageContent> c = contentTypes.get(type);
        WKMessageContent content;
        try {
            content = c == null ? new WKMessageContent() : c.getDeclaredConstructor().newInstance();
            content.type = type;
            if (!TextUtils.isEmpty(json)) content = content.decodeMsg(new JSONObject(json));
        } catch (Exception e) {
            content = new WKMessageContent();
            content.type = type;
        }
        return content;
    }

    /** The connection's part: posts what was sent while not connected. */
    public void sendUnsent() {
        for (WKMsg msg : MsgDbManager.getInstance().queryUnsent(WKIMApplication.getInstance().getUid())) {
            if (!inFlight.contains(msg.clientSeq)) post(msg);
        }
    }

    /**
     * The connection's part: stores what the server sent to this user and tells the new-message listeners; a
     * command ({cmd}) is not stored, its text goes to the command listeners.
     */
    public void received(JSONArray messages) {
        List<WKMsg> list = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject o = messages.optJSONObject(i);
            if (o != null && o.has("cmd")) {
                for (ICmdListener l : new ArrayList<>(cmdListeners.values())) l.onCmd(o.optString("cmd"));
                continue;
            }
            if (o == null || getWithClientMsgNO(o.optString("client_msg_no")) != null) continue;
            WKMsg msg = new WKMsg();
            msg.clientMsgNO = o.optString("client_msg_no");
            msg.messageID = o.optString("message_id");
            msg.messageSeq = o.optInt("message_seq");
            msg.timestamp = o.optLong("timestamp");
            msg.fromUID = o.optString("from_uid");
            msg.channelType = (byte) o.optInt("channel_type");
            // to this user, a personal message's channel is its sender (its receiver when sent from another device)
            msg.channelID = msg.channelType == WKChannelType.PERSONAL && !msg.fromUID.equals(WKIMApplication.getInstance().getUid())
                    ? msg.fromUID : o.optString("channel_id");
            msg.type = o.optInt("type");
            msg.content = o.optString("payload");
            msg.status = 1;
            store(msg, true);
            list.add(msg);
        }
        if (list.isEmpty()) return;
        for (INewMsgListener l : new ArrayList<>(newMsgListeners.values())) l.newMsg(list);
    }

    private void post(WKMsg msg) {
        inFlight.add(msg.clientSeq);
        String server = WKIMApplication.getInstance().getServerAddress();
        String body;
        try {
            body = new JSONObject().put("client_msg_no", msg.clientMsgNO).put("from_uid", msg.fromUID)
                    .put("channel_id", msg.channelID).put("channel_type", msg.channelType).put("type", msg.type)
                    .put("payload", msg.content).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        WKConnection.getInstance().execute(() -> {
            JSONObject answer = null;
            try {
                answer = new JSONObject(WKConnection.request("POST", server + "im/send", body));
            } catch (Exception ignored) {
            }
            JSONObject ack = answer;
            WKIMApplication.getInstance().runOnMain(() -> {
                inFlight.remove(msg.clientSeq);
                if (ack == null) {
                    setStatus(msg, 2);
                    return;
                }
                msg.messageID = ack.optString("message_id");
                msg.messageSeq = ack.optInt("message_seq");
                msg.timestamp = ack.optLong("timestamp", msg.timestamp);
                msg.status = 1;
                MsgDbManager.getInstance().update(msg);
                refresh(msg);
            });
        });
    }

    /** Gives msg what storing it needs (number, JSON, order, time), stores it, updates its channel and conversation. */
    private void store(WKMsg msg, boolean addRedDot) {
        if (TextUtils.isEmpty(msg.clientMsgNO)) msg.clientMsgNO = UUID.randomUUID().toString().replace("-", "");
        if (TextUtils.isEmpty(msg.content) && msg.baseContentMsgModel != null) msg.content = encode(msg.baseContentMsgModel);
        if (msg.baseContentMsgModel == null) msg.baseContentMsgModel = decodeContent(msg.type, msg.content);
        if (msg.orderSeq <= 0) msg.orderSeq = getMessageOrderSeq(0, msg.channelID, msg.channelType);
        if (msg.timestamp <= 0) msg.timestamp = System.currentTimeMillis() / 1000;
        msg.clientSeq = MsgDbManager.getInstance().insert(msg);
        WKIM im = WKIM.getInstance();
        im.getChannelManager().ensure(msg.channelID, msg.channelType);
        im.getChannelManager().ensure(msg.fromUID, WKChannelType.PERSONAL);
        if (msg.channelType == WKChannelType.GROUP) im.getChannelMembersManager().ensure(msg.channelID, msg.channelType, msg.fromUID);
        im.getConversationManager().update(msg, addRedDot);
    }

    private void setStatus(WKMsg msg, int status) {
        msg.status = status;
        MsgDbManager.getInstance().updateMsgStatus(msg.clientSeq, status);
        refresh(msg);
    }

    private void refresh(WKMsg msg) {
        for (IRefreshMsg l : new ArrayList<>(refreshMsgListeners.values())) l.onRefresh(msg);
    }

    /** The content's JSON with its type, as stored and sent. */
    private static String encode(WKMessageContent content) {
        JSONObject json = content.encodeMsg();
        try {
            json.put("type", content.type);
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
