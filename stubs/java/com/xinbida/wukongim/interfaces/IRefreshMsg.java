// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) listener of messages stored or changed here (sent, status, local inserts).
package com.xinbida.wukongim.interfaces;

import com.xinbida.wukongim.entity.WKMsg;

public interface IRefreshMsg {
    void onRefresh(WKMsg msg);
}
