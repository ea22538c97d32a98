// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) entry point: init and the managers.
package com.xinbida.wukongim;

import android.content.Context;

import com.xinbida.wukongim.manager.ChannelManager;
import com.xinbida.wukongim.manager.ChannelMembersManager;
import com.xinbida.wukongim.manager.ConnectionManager;
import com.xinbida.wukongim.manager.ConversationManager;
import com.xinbida.wukongim.manager.MsgManager;
import com.xinbida.wukongim.message.WKConnection;

public class WKIM {
    private static final WKIM INSTANCE = new WKIM();

    private final MsgManager msgManager = new MsgManager();
    private final ChannelManager channelManager = new ChannelManager();
    private final ChannelMembersManager channelMembersManager = new ChannelMembersManager();
    private final ConversationManager conversationManager = new ConversationManager();
    private final ConnectionManager connectionManager = new ConnectionManager();

    private WKIM() {
    }

    public static WKIM getInstance() {
        return INSTANCE;
    }

    /** Signs uid in: opens that user's message database. A former session is disconnected first. */
    public void init(Context context, String uid, String token) {
        WKConnection.getInstance().disconnect(false);
        WKIMApplication.getInstance().init(context, uid, token);
    }

    /**
     * The IM address setting: base URL (or host:port) of the IM server that sent messages go to and new ones
     * come from.
     */
    public void setServerAddress(String baseUrl) {
        if (baseUrl != null && !baseUrl.isEmpty() && !baseUrl.contains("://")) baseUrl = "http://" + baseUrl;
        WKIMApplication.getInstance().serverAddress = baseUrl == null || baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public MsgManager getMsgManager() {
        return msgManager;
    }

    public ChannelManager getChannelManager() {
        return channelManager;
    }

    public ChannelMembersManager getChannelMembersManager() {
        return channelMembersManager;
    }

    public ConversationManager getConversationManager() {
        return conversationManager;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }
}
