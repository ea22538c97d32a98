/*
 * Wraps another SSLSocketFactory so that each SSLSocket it produces carries the configured host
 * name for SNI. Every createSocket overload forwards to the delegate and passes the result through
 * applySni. applySni first tries the SSLParameters route, and only if that fails does it look up a
 * one-String-argument method on the socket's runtime class and invoke it. Cipher-suite queries go
 * straight to the delegate. SNI failures are only logged, and the socket is returned either way.
 */
package com.tencent.tpns.baseapi.core.net;

import android.annotation.TargetApi;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.base.util.Logger;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SNI 注入的 SSLSocketFactory 包装器。
 *
 * 目标：
 * - 在 TLS 握手开始前设置 SNI（ClientHello 中携带 hostname）
 * - 先尝试 SSLParameters.setServerNames
 * - 失败时通过反射调用 socket 上的方法兜底
 * - SNI 设置失败时保持原 Socket 可用，不影响主流程
 */
public class SniSSLSocketFactory extends SSLSocketFactory {
    private static final String TAG = "";
    /**
     * Written into SNI for every socket, whatever host is passed to createSocket; a null or
     * malformed name makes SNIHostName throw, which sends control to the reflective fallback.
     */
    private final String peerHost;
    private final SSLSocketFactory delegate;

    /**
     * @param delegate 原始 SSLSocketFactory
     * @param peerHost 需要写入 SNI 的真实域名
     */
    public SniSSLSocketFactory(SSLSocketFactory delegate, String peerHost) {
        this.delegate = delegate;
        this.peerHost = peerHost;
    }


    private Socket applySni(Socket socket) {
        // Anything other than an SSLSocket has no TLS handshake to configure, so it is handed back
        // unchanged.
        if (!(socket instanceof SSLSocket)) {
            return socket;
        }
        SSLSocket sslSocket = (SSLSocket) socket;
        // Returning early here means the reflective call runs only when the parameters route
        // failed.
        if (setSniApi24(sslSocket, peerHost)) {
            return sslSocket;
        }
        try {
            // getMethod sees only public methods, including inherited ones; if none matches,
            // NoSuchMethodException is caught and logged below.
            Method fallbackMethod = sslSocket.getClass().getMethod(StringDecoder._se_v1("").intern(), String.class);
            fallbackMethod.invoke(sslSocket, peerHost);
        } catch (Throwable e) {
            Logger.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + peerHost + StringDecoder._se_v1("").intern() + e);
        }
        return sslSocket;
    }

    /**
     * Returns true only when read, modify and write-back all succeed. Any Throwable, including a
     * linkage error on a platform lacking these classes, is logged and yields false.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static boolean setSniApi24(SSLSocket socket, String sniHost) {
        try {
            SSLParameters sslParameters = socket.getSSLParameters();
            // The list is replaced with a single entry, so any server names already present in the
            // parameters are dropped.
            sslParameters.setServerNames(Collections.<SNIServerName>singletonList(new SNIHostName(sniHost)));
            socket.setSSLParameters(sslParameters);
            return true;
        } catch (Throwable e) {
            Logger.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + sniHost + StringDecoder._se_v1("").intern() + e);
            return false;
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // For a layered socket the connection target is host, while SNI carries peerHost, e.g.
        // connecting to a raw IP while naming the real domain.
        return applySni(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return applySni(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return applySni(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return applySni(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return applySni(delegate.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket() throws IOException {
        // The socket is not yet connected, so the SNI setting takes effect at its later handshake.
        return applySni(delegate.createSocket());
    }
}
