package com.tencent.bugly.proguard;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;

/** The HTTP proxy the SDK's uploads go through, if the app sets one. */
public class ProxyConfig {
    public static Proxy proxy;

    public static void setProxy(String host, int port) {
        proxy = host == null ? null : new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }

    public static void setProxy(InetAddress address, int port) {
        proxy = address == null ? null : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(address, port));
    }
}
