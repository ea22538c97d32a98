// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) channel: a user (personal) or a group.
package com.xinbida.wukongim.entity;

import java.util.HashMap;

public class WKChannel {
    public String channelID;
    public byte channelType;
    public String channelName;
    public String channelRemark;
    public String avatarCacheKey;
    public int receipt;
    public HashMap<String, Object> remoteExtraMap;

    public WKChannel() {
    }

    public WKChannel(String channelID, byte channelType) {
        this.channelID = channelID;
        this.channelType = channelType;
    }
}
