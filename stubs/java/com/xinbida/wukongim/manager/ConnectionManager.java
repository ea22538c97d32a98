// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) connection manager: connect, disconnect, state listeners.
package com.xinbida.wukongim.manager;

import com.xinbida.wukongim.interfaces.IConnectionStatus;
import com.xinbida.wukongim.message.WKConnection;

public class ConnectionManager {

    public void connection() {
        WKConnection.getInstance().connection();
    }

    /** isLogout: the user signs out, and no reconnection follows until the next init. */
    public void disconnect(boolean isLogout) {
        WKConnection.getInstance().disconnect(isLogout);
    }

    public void addOnConnectionStatusListener(String key, IConnectionStatus listener) {
        WKConnection.getInstance().addStatusListener(key, listener);
    }

    public void removeOnConnectionStatusListener(String key) {
        WKConnection.getInstance().removeStatusListener(key);
    }
}
