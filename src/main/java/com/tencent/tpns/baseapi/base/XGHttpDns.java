package com.tencent.tpns.baseapi.base;

import java.net.InetAddress;

/** HTTP DNS for the register host: off unless switched on; when on, resolves one address of a host. */
public class XGHttpDns {
    private static volatile boolean active;

    public static void setActive(boolean on) {
        active = on;
    }

    public static boolean isActive() {
        return active;
    }

    public static InetAddress resolveOne(String host) {
        try {
            return InetAddress.getByName(host);
        } catch (Throwable e) {
            return null;
        }
    }
}
