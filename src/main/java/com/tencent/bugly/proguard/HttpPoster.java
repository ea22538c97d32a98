/*
 * Sends HTTP requests and returns each result as a pair of status code and response text.
 * postBatch checks AppVersionHelper and ResourceThresholdConfig first. It then wraps the given
 * event strings in a JSON object with fixed fields and hands it to post. post opens the
 * connection, applies one fixed request property and then the caller's headers, writes the body,
 * and reads either the normal or the error stream. Failures in either method are logged through
 * BuglyLog and returned as a pair carrying the exception message rather than thrown.
 */
package com.tencent.bugly.proguard;

import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpPoster {
    public static final String CHARSET;
    public static final String HEADER_KEY;
    public static final String HEADER_VALUE;
    /**
     * Both timeouts are in milliseconds, so connecting and each read can wait up to 5 seconds.
     */
    public static final int CONNECT_TIMEOUT;
    public static final int READ_TIMEOUT;
    public static final String EMPTY;
    /**
     * Returned by post when it fails before a response status is read, and by postBatch on any
     * exception.
     */
    public static final int ERROR_CODE;

    static {
        CHARSET = "";
        HEADER_KEY = "";
        HEADER_VALUE = "";
        CONNECT_TIMEOUT = 5000;
        READ_TIMEOUT = 5000;
        EMPTY = "";
        ERROR_CODE = -1;
    }

    /**
     * Returns EMPTY for null or empty input and when encoding throws; otherwise the string is
     * re-decoded and URL-encoded with the charset name returned by StringDecoder._se_v1.
     */
    public static String urlEncode(String s) {
        String str = StringDecoder._se_v1("").intern();
        if (s != null) {
            if (!s.equals(EMPTY)) {
                try {
                    return URLEncoder.encode(new String(s.getBytes(), str), str);
                } catch (Throwable th) {
                    BuglyLog.logError(th);
                    return EMPTY;
                }
            }
        }
        return EMPTY;
    }

    /**
     * Close failures are logged and swallowed, so post's finally block still goes on to release
     * the other stream and the connection.
     */
    public final void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            BuglyLog.logError(e);
        }
    }

    /**
     * A null connection, a null map or an empty map leaves the connection untouched.
     */
    public final void applyHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (conn == null || headers == null) {
            return;
        }
        if (headers.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * The code stays ERROR_CODE until getResponseCode succeeds. A failure while connecting or
     * writing therefore yields (-1, exception message), while a failure while reading the body
     * keeps the real status, for example (500, message).
     */
    public final Pair<Integer, String> post(String endpoint, String body, Map<String, String> headers) {
        HttpURLConnection httpConn;
        int code;
        DataOutputStream dos;
        InputStream in;
        String charsetUtf8 = StringDecoder._se_v1("").intern();

        dos = null; in = null; code = ERROR_CODE; httpConn = null;
        try {
            URL url = new URL(endpoint);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod(StringDecoder._se_v1("").intern());
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);

            // This property is set before applyHeaders, and setRequestProperty replaces existing
            // values, so a caller header with the same key overrides it.
            httpConn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            applyHeaders(httpConn, headers);

            httpConn.setConnectTimeout(CONNECT_TIMEOUT);
            httpConn.setReadTimeout(READ_TIMEOUT);

            // The connection is opened explicitly before the body is written; the payload is the
            // body encoded with the charset name fetched at the top.
            httpConn.connect();
            byte[] payload = body.getBytes(charsetUtf8);
            dos = new DataOutputStream(httpConn.getOutputStream());
            dos.write(payload);
            dos.flush();
            dos.close();
            // Already closed; only a failed write leaves it for the finally block.
            dos = null;
            code = httpConn.getResponseCode();
            // Status 400 and above is read from the error stream, so a 404 returns the server's
            // error body with code 404 instead of getInputStream throwing.
            if (code >= 400) {
                in = httpConn.getErrorStream();
            } else {
                in = httpConn.getInputStream();
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(in, charsetUtf8));
            StringBuilder sb = new StringBuilder();
            while (true) {
                String inputLine = br.readLine();
                if (inputLine == null) {
                    break;
                }
                sb.append(inputLine);
                // A fixed separator is appended after every line, including the last, because
                // readLine strips the original line terminators.
                sb.append(StringDecoder._se_v1("").intern());
            }
            br.close();
            String resp = sb.toString();
            return new Pair<Integer, String>(code, resp);
        } catch (Throwable t) {
            BuglyLog.logError(t);
            return new Pair<Integer, String>(code, t.getMessage());
        } finally {
            closeQuietly(dos);
            closeQuietly(in);
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }

    }

    /**
     * If either check skips the send, the method returns code 200 with a fixed message and posts
     * nothing, the same code as a successful post. Any exception, including one from JSON building
     * or a null events list, yields (ERROR_CODE, message).
     */
    public Pair<Integer, String> postBatch(List<String> events) {
        Integer code = 200;
        try {
            if (AppVersionHelper.isEnabled()) {
                BuglyLog.warn(StringDecoder._se_v1("").intern());
                return new Pair<>(code, StringDecoder._se_v1("").intern());
            }
            if (!ResourceThresholdConfig.checkThreshold(StringDecoder._se_v1("").intern())) {
                return new Pair<>(code, StringDecoder._se_v1("").intern());
            }
            Map<String, String> headers = new HashMap<>();
            headers.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            JSONObject context = new JSONObject();
            // Four fixed key/value pairs are chained on one object, since JSONObject.put returns
            // that object.
            context.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                    .put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                    .put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                    .put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            JSONArray eventArr = new JSONArray();
            // Events are added in list order as plain strings, not parsed as JSON.
            for (String ev : events) {
                eventArr.put(ev);
            }
            context.put(StringDecoder._se_v1("").intern(), eventArr);
            return post(StringDecoder._se_v1("").intern(), context.toString(), headers);
        }
        catch (Throwable t) {
            BuglyLog.logError(t);
            return new Pair<>(ERROR_CODE, t.getMessage());
        }
    }
}
