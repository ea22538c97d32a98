// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) listener of messages that arrived from the server.
package com.xinbida.wukongim.interfaces;

import com.xinbida.wukongim.entity.WKMsg;

import java.util.List;

public interface INewMsgListener {
    void newMsg(List<WKMsg> msgs);
}
