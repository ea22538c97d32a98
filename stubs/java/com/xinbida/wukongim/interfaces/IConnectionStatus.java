// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) listener of the connection state (entity.WKConnectStatus).
package com.xinbida.wukongim.interfaces;

public interface IConnectionStatus {
    void onStatus(int status, String reason);
}
