// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) connection states, as told to connection-status listeners.
package com.xinbida.wukongim.entity;

public final class WKConnectStatus {
    /** Not connected: never connected, connecting failed, connection lost or closed. */
    public static final int FAIL = 0;
    public static final int SUCCESS = 1;
    public static final int CONNECTING = 2;
    /** Connected and the messages that were waiting on the server have been fetched. */
    public static final int SYNC_COMPLETED = 6;

    private WKConnectStatus() {
    }
}
