// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) conversation: a channel's latest message and unread count.
package com.xinbida.wukongim.entity;

import com.xinbida.wukongim.WKIM;

public class WKUIConversationMsg {
    public String channelID;
    public byte channelType;
    public String lastClientMsgNO;
    public long lastMsgTimestamp;
    public int unreadCount;

    public WKMsg getWkMsg() {
        return WKIM.getInstance().getMsgManager().getWithClientMsgNO(lastClientMsgNO);
    }
}
