/*
 * Sends one request per call with fixed timeouts and a JSON content type, writes the body only for
 * POST, then reads the status. Only a 200 answers the body and calls onSuccess; any other status
 * or an exception answers null and calls onFailure. getInstance keeps one provider on the
 * application context.
 */
package com.tencent.tpns.baseapi.core.net;

import android.content.Context;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.tpns.baseapi.base.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's HTTP client: POSTs a JSON body to a URL that may have had its host replaced by an IP (the real host
 * goes in the Host header), names the device in the query, and answers the response body (null on failure).
 */
public class HttpClientProvider {
    private static volatile HttpClientProvider instance;
    private final Context context;

    private HttpClientProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HttpClientProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpClientProvider.class) {
                if (instance == null) instance = new HttpClientProvider(context);
            }
        }
        return instance;
    }

    /**
     * Null when the text is not a valid URL.
     */
    public static String getHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (Throwable e) {
            return null;
        }
    }

    public String sendRequest(String url, String originalUrl, String host, String body, HttpRequestCallback callback, boolean post) {
        HttpURLConnection conn = null;
        try {
            String device = "device=" + XGPushManager.getDeviceId(context);
            // The device id is added only once: a URL already holding "device=" is left as is;
            // otherwise the id joins with "&" after an existing query, or with "?" when there is
            // none.
            conn = (HttpURLConnection) new URL(url.contains("device=") ? url : url + (url.contains("?") ? "&" : "?") + device).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(post ? "POST" : "GET");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The Host header is set only when a host is given and it differs from the URL's own
            // host, as when the URL names an IP.
            if (host != null && !host.equals(getHost(url))) conn.setRequestProperty("Host", host);
            if (post) {
                conn.setDoOutput(true);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Status 400 and above reads the error stream, so the failure body reaches onFailure.
            String text = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (code != 200) {
                if (callback != null) callback.onFailure(code, text);
                return null;
            }
            if (callback != null) callback.onSuccess(text);
            return text;
        } catch (Throwable e) {
            Logger.w("HttpClientProvider", "request failed: " + originalUrl, e);
            // -506 marks a local exception rather than an HTTP status.
            if (callback != null) callback.onFailure(-506, String.valueOf(e));
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    static String read(InputStream in) throws java.io.IOException {
        if (in == null) return "";
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read answers no more bytes, then decodes the whole buffer as UTF-8, so
            // multi-byte characters split across chunks stay intact.
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
