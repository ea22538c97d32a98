/*
 * Records per-request network metrics for OkHttp calls and passes each finished record to
 * CustomTrafficStatistic. callStart reads the plugin's enabled flag into enabled7 and, when it is
 * set, creates one SocketInfo per Call in the static socketInfoMap. Later callbacks find that
 * record without creating one and stamp timestamps, byte counts, the address and header flags on
 * it. callEnd, callFailed or connectFailed then fill in the thread and end time, queue the record
 * and drop it from the map. Each callback also forwards to the optional delegate listener, so an
 * existing listener keeps getting events.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.network.NetworkWatcher;
import com.tencent.bugly.network.BuglyEventListener;
import com.tencent.bugly.traffic.custom.CustomTrafficStatistic;
import com.tencent.bugly.traffic.custom.SocketInfo;
import com.tencent.rmonitor.base.config.ConfigManager;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class TrafficEventListener extends BuglyEventListener {

    public static final String emptyString = "";

    /**
     * URL过滤条件，为空时不过滤
     */
    public static String urlFilter;

    /**
     * Shared by every listener instance. The key is the Call object, so one record collects all
     * the callbacks of a single call until reportAndRemove removes it.
     */
    public static final ConcurrentHashMap<Call, SocketInfo> socketInfoMap = new ConcurrentHashMap<>();

    /**
     * Host name to the last IP address seen in connectEnd or connectFailed, shared across
     * instances. fillBasicInfo uses it to supply an IP for calls that end before any connection
     * reports an address.
     */
    public static final ConcurrentHashMap<String, String> hostIpCache = new ConcurrentHashMap<>();

    public EventListener delegate = null;
    /**
     * Set again on each callStart from the plugin config. Every other callback of this instance
     * reads the same field, so all of them follow the value read by the latest callStart.
     */
    public boolean enabled7 = false;

    public TrafficEventListener() {
    }

    public TrafficEventListener(EventListener eventListener) {
        delegate = eventListener;
    }

    /**
     * Only callStart passes isCreate as true. Every other callback passes false, so an event for a
     * call that started while collection was off finds no record and is ignored.
     */
    public final SocketInfo getSocketInfo(Call call, boolean isCreate) {
        SocketInfo socketInfo = socketInfoMap.get(call);
        if (socketInfo == null && isCreate) {
            socketInfo = new SocketInfo();
            socketInfoMap.put(call, socketInfo);
        }
        return socketInfo;
    }

    /**
     * Runs just before a record is queued. The thread id is that of the thread delivering the
     * final callback.
     */
    public final void fillBasicInfo(SocketInfo socketInfo) {
        long threadId = Thread.currentThread().getId();
        socketInfo.threadId = threadId;
        socketInfo.endTimeStamp = System.currentTimeMillis();
        // If a call ends before any connect callback, host stays empty. It is then taken from the
        // URL and the IP is looked up in hostIpCache, which may hold nothing for that host.
        if (TextUtils.isEmpty(socketInfo.host) && (!TextUtils.isEmpty(socketInfo.url))) {
            // 有可能连接都没有建立，就call了cancel
            try {
                String host = new URL(socketInfo.url).getHost();
                socketInfo.host = host;
                socketInfo.ip = hostIpCache.get(host);
            } catch (Throwable throwable) {
                log.Logger2.INSTANCE.warn(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(), throwable.getMessage());
            }
        }
    }

    /**
     * The checks run in a fixed order, and the first match sets both errorCode and statusCode. An
     * IOException counted as an abort by isSocketAbort gets 911, and one whose message contains
     * the marker text gets 917. Only after that do the exception type checks run. For example, a
     * ConnectException whose message does not match either marker falls through to 902, while one
     * whose message does match becomes 911.
     */
    public final void setErrorCode(Exception e, SocketInfo socketInfo) {
        if (e instanceof IOException) {
            if (isSocketAbort(e)) {
                socketInfo.errorCode = 911;
                socketInfo.statusCode = 911;
                return;
            }

            String message = e.getMessage();
            if (message != null && message.contains(StringDecoder._se_v1("").intern())) {
                socketInfo.errorCode = 917;
                socketInfo.statusCode = 917;
                return;
            }
        }

        if (e instanceof UnknownHostException) {
            socketInfo.errorCode = 901;
            socketInfo.statusCode = 901;
        } else if (e instanceof SocketTimeoutException) {
            socketInfo.errorCode = 903;
            socketInfo.statusCode = 903;
        } else if (e instanceof ConnectException) {
            socketInfo.errorCode = 902;//connect refused
            socketInfo.statusCode = 902;
        } else if (e instanceof MalformedURLException) {
            socketInfo.errorCode = 900;
            socketInfo.statusCode = 900;
        } else if (e instanceof SSLException) {
            socketInfo.errorCode = 908;
            socketInfo.statusCode = 908;
        } else {
            socketInfo.errorCode = -1;
            socketInfo.statusCode = -1;
        }
    }

    /**
     * Does nothing while enabled7 is false. When it is true, the map entry for the call is removed
     * even if it has no record, so finished calls are not kept.
     */
    public final void reportAndRemove(Call call) {
        if (!enabled7) {
            // 没有开启，什么都不做了
            return;
        }

        SocketInfo socketInfo = getSocketInfo(call, false);
        if (socketInfo != null) {
            fillBasicInfo(socketInfo);

            CustomTrafficStatistic.getInstance().addHttpToQueue(socketInfo);
        }

        socketInfoMap.remove(call);
    }

    /**
     * Only SocketException and its subclasses can count as an abort. A null message causes a
     * NullPointerException inside contains; that exception is caught, logged, and the result is
     * false.
     */
    public final boolean isSocketAbort(Exception e) {
        try {
            return e != null && e instanceof SocketException && e.getMessage().contains(StringDecoder._se_v1("").intern());
        } catch (Exception exception) {
            log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), exception);
        }

        return false;
    }

    /**
     * The flags come from the record's requestHeaders map and are compared without regard to case.
     * Passing a null record sets nothing.
     */
    public static void parseHeaderFlags(Headers headers, Map<String, String> map, SocketInfo socketInfo) {
        if (socketInfo != null) {
            String gzipKey = StringDecoder._se_v1("").intern();
            if (socketInfo.requestHeaders.containsKey(gzipKey)) {
                String value = socketInfo.requestHeaders.get(gzipKey);
                if (StringDecoder._se_v1("").intern().equalsIgnoreCase(value)) {
                    socketInfo.gzip = true;
                }
            }

            String chunkedKey = StringDecoder._se_v1("").intern();
            if (socketInfo.requestHeaders.containsKey(chunkedKey)) {
                String value = socketInfo.requestHeaders.get(chunkedKey);
                if (StringDecoder._se_v1("").intern().equalsIgnoreCase(value)) {
                    socketInfo.chunked = true;
                }

            }
        }
    }

    /**
     * Marks the record as finished and saved before reportAndRemove queues it. The delegate is
     * told only after the record has been removed.
     */
    @Override
    public void callEnd(@NotNull Call call) {
        super.callEnd(call);
        if (enabled7) {
            SocketInfo socketInfo = getSocketInfo(call, false);
            if (socketInfo != null) {
                socketInfo.isEnd = true;
                socketInfo.hasSaved = true;

                reportAndRemove(call);
            }
        }

        if (delegate != null) {
            delegate.callEnd(call);
        }
    }

    @Override
    public void callFailed(@NotNull Call call, @NotNull IOException ioe) {
        super.callFailed(call, ioe);
        if (enabled7) {
            SocketInfo socketInfo = getSocketInfo(call, false);
            if (socketInfo != null) {
                setErrorCode(ioe, socketInfo);
                reportAndRemove(call);
            }
        }

        if (delegate != null) {
            delegate.callFailed(call, ioe);
        }
    }

    @Override
    public void callStart(@NotNull Call call) {
        super.callStart(call);

        // 是否开启
        enabled7 = ConfigManager.getConfig().getPluginConfig(StringDecoder._se_v1("").intern()).config.enabled;

        if (enabled7) {
            try {
                SocketInfo socketInfo = getSocketInfo(call, true);

                // Network types are 1 for Wi-Fi, 2 for any other available network, and 3 when no
                // network is available.
                if (NetworkWatcher.isWiFiConnectedRealtime()) {
                    socketInfo.networkType = 1;
                } else if (NetworkWatcher.INSTANCE.isNetAvailable()) {
                    // 2g, 3g, 4g
                    socketInfo.networkType = 2;
                } else {
                    socketInfo.networkType = 3;
                }

                // 前后台
                if (ActivityLifecycle.LifecycleRegistry.INSTANCE.isAppForeground(ContextHolder.getContext())) {
                    socketInfo.frontState = 1;
                } else {
                    socketInfo.frontState = 2;
                }

                // 什么类型请求
                socketInfo.type = StringDecoder._se_v1("").intern();

                socketInfo.pageId = DeviceUtil.currentScene();
                socketInfo.startTimeStamp = System.currentTimeMillis();

                socketInfo.method = call.request().method();
                socketInfo.url = call.request().url().toString();
                socketInfo.protocol = call.request().url().url().getProtocol();
                socketInfo.ssl = call.request().isHttps();

            } catch (Throwable throwable) {
                String message = ThrowableFormatter.format(throwable,
                        new StringBuilder(StringDecoder._se_v1("").intern()));
                log.Logger2.INSTANCE.warn(StringDecoder._se_v1("").intern(), message);
            }
        }

        if (delegate != null) {
            delegate.callStart(call);
        }
    }

    @Override
    public void connectEnd(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        if (enabled7) {
            SocketInfo socketInfo = getSocketInfo(call, false);
            if (socketInfo != null) {
                socketInfo.connEnd = System.currentTimeMillis();
                // Proxy.NO_PROXY has a null address, so isProxy is true only when the connection
                // goes through a real proxy.
                socketInfo.isProxy = proxy.address() != null;

                try {
                    // An unresolved address has no InetAddress; in that case port, ip and host
                    // keep their earlier values and the cache is not updated.
                    if (inetSocketAddress.getAddress() != null) {
                        socketInfo.port = inetSocketAddress.getPort();
                        socketInfo.ip = inetSocketAddress.getAddress().getHostAddress();
                        socketInfo.host = inetSocketAddress.getHostName();
                        hostIpCache.put(socketInfo.host, socketInfo.ip);
                    }
                } catch (Throwable throwable) {
                    log.Logger2.INSTANCE.warn(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                }
            }
        }
        if (delegate != null) {
            delegate.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy, @Nullable Protocol protocol, @NotNull IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        if (enabled7) {
            SocketInfo socketInfo = getSocketInfo(call, false);
            if (socketInfo != null) {
                // The TLS handshake or the TCP connect may fail after it started but before its
                // end callback. Setting the end time here closes that open interval so its
                // duration can be computed. An end that was already set is left unchanged.
                if (socketInfo.sslConnStart != 0 && socketInfo.sslConnEnd == 0) {
                    socketInfo.sslConnEnd = System.currentTimeMillis();
                }

                if (socketInfo.connStart != 0 && socketInfo.connEnd == 0) {
                    socketInfo.connEnd = System.currentTimeMillis();
                }

                try {
                    if (inetSocketAddress.getAddress() != null) {
                        socketInfo.port = inetSocketAddress.getPort();
                        socketInfo.ip = inetSocketAddress.getAddress().getHostAddress();
                        socketInfo.host = inetSocketAddress.getHostName();
                        hostIpCache.put(socketInfo.host, socketInfo.ip);
                    }
                } catch (Throwable throwable) {
                    log.Logger2.INSTANCE.warn(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                }

                // A failed connect is reported right away, so the entry is gone before any later
                // callback for the same call. Those later callbacks then find no record.
                setErrorCode(ioe, socketInfo);
                reportAndRemove(call);
            }
        }

        if (delegate != null) {
            delegate.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectStart(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        if (enabled7) {
            SocketInfo socketInfo = getSocketInfo(call, false);
            if (socketInfo != null) {
                socketInfo.connStart = System.currentTimeMillis();
            }
        }

        if (delegate != null) {
            delegate.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void connectionAcquired(@NotNull Call call, @NotNull Connection connection) {
        super.connectionAcquired(call, connection);
        if (enabled7) {
            SocketInfo socketInfo = getSocketInfo(call, false);
            if (socketInfo != null) {
                // A dnsStart of zero means no DNS lookup was recorded before the connection was
                // acquired. The call is then marked as using cached DNS.
                if (socketInfo.dnsStart == 0) {
                    socketInfo.isDnsCache = true;
                } else {
                    socketInfo.isDnsCache = false;
                }
            }
        }
        if (delegate != null) {
            delegate.connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(@NotNull Call call, @NotNull Connection connection) {
        super.connectionReleased(call, connection);

        if (delegate != null) {
            delegate.connectionReleased(call, connection);
        }
    }

    @Override
    public void dnsEnd(@NotNull Call call, @NotNull String domainName, @NotNull List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        if (enabled7) {
            SocketInfo socketInfo = getSocketInfo(call, false);
            if (socketInfo != null) {
                socketInfo.dnsEnd = System.currentTimeMillis();
            }
        }

        if (delegate != null) {
            delegate.dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void dnsStart(@NotNull Call call, @NotNull String domainName) {
        super.dnsStart(call, domainName);
        if (enabled7) {
            SocketInfo socketInfo = getSocketInfo(call, false);
            if (socketInfo != null) {
                socketInfo.dnsStart = System.currentTimeMillis();
            }
        }
        if (delegate != null) {
            delegate.dnsStart(call, domainName);
        }
    }

    @Override
    public void requestBodyEnd(@NotNull Call call, long bytesWritten) {
        super.requestBodyEnd(call, bytesWritten);
        if (enabled7) {
            SocketInfo socketInfo = getSocketInfo(call, false);
            if (socketInfo != null) {
                socketInfo.reqEnd = System.currentTimeMillis();
                // Body bytes add to the header bytes already counted in requestHeadersEnd. For
                // example, 300 header bytes and a 1200-byte body give sendBytes of 1500.
                socketInfo.sendBytes += bytesWritten;
            }
        }

        if (delegate != null) {
            delegate.requestBodyEnd(call, bytesWritten);
        }
    }

    @Override
    public void requestBodyStart(@NotNull Call call) {
        super.requestBodyStart(call);
        if (enabled7) {
            SocketInfo socketInfo = getSocketInfo(call, false);
            if (socketInfo != null) {
                // requestHeadersStart normally sets reqStart first. This only fills it in when
                // that has not happened, so the earlier start time is kept.
                if (socketInfo.reqStart == 0) {
                    socketInfo.reqStart = System.currentTimeMillis();
                }
            }
        }
        if (delegate != null) {
            delegate.requestBodyStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(@NotNull Call call, @NotNull Request request) {
        super.requestHeadersEnd(call, request);
        // Unlike the other callbacks, the delegate is notified first. The early return below
        // therefore cannot keep the event from reaching it.
        if (delegate != null) {
            delegate.requestHeadersEnd(call, request);
        }

        if (enabled7) {
            SocketInfo socketInfo = getSocketInfo(call, false);
            if (socketInfo == null) {
                return;
            }

            // Marks the end of the request for a request with no body. When a body follows,
            // requestBodyEnd overwrites this value.
            socketInfo.reqEnd = System.currentTimeMillis();
            String requestUrl = request.header(StringDecoder._se_v1("").intern());
            String filter = urlFilter;
            // Bytes, the URL and flags are recorded when no filter is set, when the request lacks
            // the header being checked, or when that header contains the filter text. Otherwise
            // only reqEnd is kept.
            if (filter == null || requestUrl == null || requestUrl.contains(filter)) {
                try {
                    socketInfo.sendBytes += request.headers().byteCount();
                    socketInfo.url = request.url().toString();

                    parseHeaderFlags(request.headers(), socketInfo.requestHeaders, socketInfo);
                } catch (Exception e) {
                    log.Logger2.INSTANCE.warn(StringDecoder._se_v1("").intern(),
                            (StringDecoder._se_v1("").intern() + e));
                }
            }
        }
    }

    @Override
    public void requestHeadersStart(@NotNull Call call) {
        super.requestHeadersStart(call);
        if (enabled7) {
            SocketInfo socketInfo = getSocketInfo(call, false);
            if (socketInfo != null) {
                // Overwrites any earlier value. If OkHttp retries or follows a redirect within the
                // same call, reqStart reflects the latest attempt.
                socketInfo.reqStart = System.currentTimeMillis();
            }
        }

        if (delegate != null) {
            delegate.requestHeadersStart(call);
        }
    }

    @Override
    public void responseBodyEnd(@NotNull Call call, long bytesRead) {
        super.responseBodyEnd(call, bytesRead);
        if (enabled7) {
            SocketInfo socketInfo = getSocketInfo(call, false);
            if (socketInfo != null) {
                // Adds to the header bytes counted in responseHeadersEnd, so receivedBytes covers
                // headers plus body.
                socketInfo.receivedBytes += bytesRead;
                socketInfo.respEnd = System.currentTimeMillis();
            }
        }

        if (delegate != null) {
            delegate.responseBodyEnd(call, bytesRead);
        }
    }

    @Override
    public void responseBodyStart(@NotNull Call call) {
        super.responseBodyStart(call);

        if (delegate != null) {
            delegate.responseBodyStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(@NotNull Call call, @NotNull Response response) {
        super.responseHeadersEnd(call, response);
        if (enabled7) {
            try {
                SocketInfo socketInfo = getSocketInfo(call, false);
                if (socketInfo != null) {
                    // A status code set here replaces any error code that setErrorCode wrote into
                    // statusCode earlier, and an error code set later replaces this one.
                    socketInfo.statusCode = response.code();
                    socketInfo.receivedBytes += response.headers().byteCount();
                    parseHeaderFlags(response.headers(), socketInfo.responseHeaders, null);
                }
            } catch (Exception e) {
                log.Logger2.INSTANCE.warn(StringDecoder._se_v1("").intern(),
                        (StringDecoder._se_v1("").intern() + e));
            }
        }

        if (delegate != null) {
            delegate.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseHeadersStart(@NotNull Call call) {
        super.responseHeadersStart(call);
        if (enabled7) {
            SocketInfo socketInfo = getSocketInfo(call, false);
            if (socketInfo != null) {
                socketInfo.respStart = System.currentTimeMillis();
                // This is the time to first byte measured from the end of the request. For
                // example, a reqEnd of 1000 and a respStart of 1250 give 250 ms. If reqEnd was
                // never set it is zero, and the result is the full timestamp.
                socketInfo.firstPacketPeriod = socketInfo.respStart - socketInfo.reqEnd;
            }
        }
        if (delegate != null) {
            delegate.responseHeadersStart(call);
        }
    }

    @Override
    public void secureConnectEnd(@NotNull Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        if (enabled7) {
            SocketInfo socketInfo = getSocketInfo(call, false);
            if (socketInfo != null) {
                // Paired with sslConnStart to time the TLS handshake. connectFailed fills this in
                // if the handshake fails before reaching this point.
                socketInfo.sslConnEnd = System.currentTimeMillis();
            }
        }

        if (delegate != null) {
            delegate.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void secureConnectStart(@NotNull Call call) {
        super.secureConnectStart(call);
        if (enabled7) {
            SocketInfo socketInfo = getSocketInfo(call, false);
            if (socketInfo != null) {
                socketInfo.sslConnStart = System.currentTimeMillis();
            }
        }

        if (delegate != null) {
            delegate.secureConnectStart(call);
        }
    }
}
