// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) member of a group channel.
package com.xinbida.wukongim.entity;

public class WKChannelMember {
    public String channelID;
    public byte channelType;
    public String memberUID;
    public String memberName;
    public String memberRemark;
    public String remark;
    public int role;
}
