/*
 * Sends a byte payload over HTTP for an upload task and returns the response body, or null on any
 * failure. The upload loop a(String, byte[], UploadTask, Map) resolves a network id and calls
 * a(String, byte[], String, Map). That method opens the connection through a(String, String) and
 * writes the payload, then the loop checks the status. A 200 stores the headers in field b via
 * a(HttpURLConnection) and reads the body with b(HttpURLConnection); codes matched by a(int)
 * switch the target URL. One shared instance comes from the static a(Context).
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class wf_2 {
    /**
     * Connect timeout in milliseconds, applied in a(String, String).
     */
    public static final int e = 30000;
    /**
     * Read timeout in milliseconds.
     */
    public static final int d = 10000;
    /**
     * Attempt limit for the upload loop; retryCount reaches 1 on the first send, so the loop stops
     * after that send.
     */
    public static final int f = 1;
    /**
     * Redirect limit; one redirect sets redirectCount to 1, which ends the loop before the new URL
     * is requested.
     */
    public static final int g = 1;
    /**
     * Exclusive upper bound of the random extra delay, in milliseconds, added to the 10000 ms base
     * before a repeat attempt.
     */
    public static final int h = 10000;
    /**
     * Shared instance, created lazily by a(Context).
     */
    public static wf_2 c = null;
    public Context a;
    /**
     * Headers of the most recent 200 response, first value per name; replaced on each success and
     * left unchanged when a request fails.
     */
    public Map<String, String> b = null;

    public wf_2(Context context) {
        this.a = context;
    }

    /**
     * Creates the instance on the first call; later calls return it and ignore their context
     * argument.
     */
    public static wf_2 a(Context context) {
        if (c == null) {
            c = new wf_2(context);
        }
        return c;
    }

    /**
     * Opens and configures a connection without sending anything. Returns null if any step throws,
     * such as a malformed URL, missing or non-numeric proxy properties, or an I/O error.
     */
    public HttpURLConnection a(String networkId, String url) {
        HttpURLConnection connection;

        try {
            // 根据代理配置选择连接方式
            URL requestUrl = new URL(url);
            // A globally set proxy takes precedence over the networkId-based choice.
            Proxy proxy = ProxyConfig.proxy;
            if (proxy != null) {
                connection = (HttpURLConnection) requestUrl.openConnection(proxy);
            } else if (networkId != null && networkId.toLowerCase(Locale.US).contains(StringDecoder._se_v1("").intern())) {
                String proxyHost = System.getProperty(StringDecoder._se_v1("").intern());
                String proxyPort = System.getProperty(StringDecoder._se_v1("").intern());
                Proxy sysProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort)));
                connection = (HttpURLConnection) requestUrl.openConnection(sysProxy);
            } else {
                connection = (HttpURLConnection) requestUrl.openConnection();
            }

            // 配置连接参数
            connection.setConnectTimeout(e);
            connection.setReadTimeout(d);
            // Output is enabled because the caller always writes a body through getOutputStream.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setUseCaches(false);
            // Redirects are not followed here; the upload loop detects them with a(int) and
            // changes the target itself.
            connection.setInstanceFollowRedirects(false);

            return connection;

        } catch (Throwable t) {
            if (!BuglyLog.logWarning(t)) {
                t.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Opens the connection, sets headers and writes the body, returning the connection so the
     * caller can read the status. Returns null on a null url, a failed open, or any exception
     * while writing.
     */
    public HttpURLConnection a(String url, byte[] requestData, String networkId, Map<String, String> headers) {
        if (url == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            return null;
        }

        HttpURLConnection connection = a(networkId, url);
        if (connection == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            return null;
        }

        try {
            // 设置请求属性
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

            // 添加自定义请求头
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // 添加网络ID到请求头
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), networkId);
            // Set after the caller headers, so these two names carry networkId even if headers
            // supplies them.
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), networkId);

            // 写入请求数据
            OutputStream outputStream = connection.getOutputStream();
            // A null payload is sent as a single zero byte rather than an empty body.
            if (requestData == null) {
                outputStream.write(0);
            } else {
                outputStream.write(requestData);
            }

            return connection;

        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }

            BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), new Object[0]);
            return null;
        }
    }

    /**
     * Returns null instead of an empty map when the connection reports no headers. The status
     * line, which HttpURLConnection lists under a null key, is kept under null because HashMap
     * allows that key.
     */
    public final Map<String, String> a(HttpURLConnection connection) {
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, List<String>> rawHeaders = connection.getHeaderFields();

        if (rawHeaders == null || rawHeaders.size() == 0) {
            return null;
        }

        for (String key : rawHeaders.keySet()) {
            List<String> values = rawHeaders.get(key);
            if (values.size() >= 1) {
                headers.put(key, values.get(0));
            }
        }

        return headers;
    }

    /**
     * True for 301, 302, 303 and 307; any other code, including 308, is not treated as a redirect.
     */
    public boolean a(int responseCode) {
        return responseCode == 301 || responseCode == 302 || responseCode == 303 || responseCode == 307;
    }

    /**
     * Each attempt records the send on uploadTask and reports received bytes through addBytes.
     */
    public byte[] a(String url, byte[] requestData, UploadTask uploadTask, Map<String, String> headers) {
        if (url == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            return null;
        }

        long dataSize = requestData == null ? 0L : (long) requestData.length;
        BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[]{url, dataSize, Integer.valueOf(android.os.Process.myPid()), Integer.valueOf(android.os.Process.myTid())});

        int retryCount = 0;
        int redirectCount = 0;
        boolean shouldRetry = false;
        String targetUrl = url;
        HttpURLConnection connection;

        // With f = g = 1, the first pass sets retryCount to 1 and sends. Any outcome that does not
        // return makes the top check fail, and the loop exits with null.
        while (true) {
            if (
                retryCount >= f
                || redirectCount >= g
            ) {
                break; // 超过最大重试或重定向次数则退出
            }

            // Only a redirect sets shouldRetry, so the next pass skips the counter increment and
            // the delay.
            if (!shouldRetry) {
                retryCount++;
                if (retryCount > f) {
                    BuglyLog.logWithState(LogState.DEBUG, dj.a(StringDecoder._se_v1("").intern(), retryCount), new Object[0]);
                    // Waits 10000 ms plus 0 to h-1 ms, that is 10 to just under 20 seconds, before
                    // a repeat attempt.
                    SystemClock.sleep(10000L + new Random(System.currentTimeMillis()).nextInt(h));
                }
            } else {
                shouldRetry = false;
            }

            // Without a network id nothing is sent, but the pass still counts as an attempt.
            String networkId = AppStateUtil.getNetworkId(this.a);
            if (networkId == null) {
                BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern(), new Object[0]);
            } else {
                uploadTask.recordSend(targetUrl, dataSize, networkId);
                connection = a(targetUrl, requestData, networkId, headers);
                if (connection == null) {
                    BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[0]);
                    // Reports zero received bytes for the failed send.
                    uploadTask.addBytes(0L);
                } else {
                    try {
                        int responseCode = connection.getResponseCode();
                        BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern() + responseCode, new Object[0]);

                        // 处理正常响应
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            // Headers are captured before the body is read. The finally block
                            // disconnects only after b returns, because finally runs after the
                            // return value is computed.
                            this.b = a(connection);
                            byte[] responseData = b(connection);
                            uploadTask.addBytes(responseData == null ? 0L : (long) responseData.length);
                            return responseData;
                        }

                        // 处理重定向
                        if (a(responseCode)) {
                            // The target comes from a header named by a decoded string; without
                            // that header the call ends with null.
                            String redirectUrl = connection.getHeaderField(StringDecoder._se_v1("").intern());
                            if (redirectUrl == null) {
                                BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern() + responseCode, new Object[0]);
                                return null;
                            }
                            redirectCount++;
                            BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[]{Integer.valueOf(responseCode), redirectUrl});
                            targetUrl = redirectUrl;
                            retryCount = 0;
                            shouldRetry = true;
                        }

                        // getContentLength gives -1 when the length is unknown, which is clamped
                        // to 0. This runs for every non-200 code, redirects included.
                        long contentLength = connection.getContentLength();
                        uploadTask.addBytes(contentLength < 0 ? 0L : contentLength);

                    } catch (IOException e) {
                        if (!BuglyLog.logThrowable(LogState.WARN, e)) {
                            e.printStackTrace();
                        }
                    } finally {
                        try {
                            // Runs on every path, including the 200 return.
                            connection.disconnect();
                        } catch (Throwable e) {
                            if (!BuglyLog.logThrowable(LogState.WARN, e)) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        // 所有重试都失败
        return null;
    }

    /**
     * Reads the whole body into memory in 1024-byte chunks. Returns null if the connection is null
     * or reading throws, for example when getInputStream fails on an error status.
     */
    public byte[] b(HttpURLConnection connection) {
        if (connection == null) {
            return null;
        }

        BufferedInputStream inputStream = null;

        try {
            inputStream = new BufferedInputStream(connection.getInputStream());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            while (true) {
                int bytesRead = inputStream.read(buffer);
                // read returns -1 at end of stream and cannot return 0 with a non-empty buffer, so
                // the loop ends only at end of stream.
                if (bytesRead <= 0) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }

            byteArrayOutputStream.flush();
            return byteArrayOutputStream.toByteArray();

        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        } finally {
            // A close failure is printed but does not change the returned bytes.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
