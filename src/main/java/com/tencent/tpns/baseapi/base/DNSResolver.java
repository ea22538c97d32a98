package com.tencent.tpns.baseapi.base;

import java.net.InetAddress;

/** Resolves the long-connection host to an IP address (the port list is the server's, kept for the caller). */
public class DNSResolver {

    public static String hostToIp(String host, String portList) {
        if (host == null || host.trim().isEmpty()) return null;
        try {
            return InetAddress.getByName(host.trim()).getHostAddress();
        } catch (Throwable e) {
            return null;
        }
    }
}
