/*
 * Performs one blocking JSON POST: request writes the header object as the UTF-8 body, stores the
 * HTTP status in responseCode and, only on a 200 reply, parses the body into responseJson.
 */
package com.tencent.bugly.proguard;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** One JSON POST: sends the header object and keeps the JSON the server answers with. */
public class HttpRequest {
    public final URL url;
    public final JSONObject header;
    /**
     * Stays -1 when the request fails before a status is read; responseJson stays null unless the
     * status is 200 and the body parses.
     */
    public int responseCode = -1;
    public JSONObject responseJson;

    public HttpRequest(URL url, JSONObject header) {
        this.url = url;
        this.header = header;
    }

    public void request() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // String.valueOf turns a null header into the text null instead of throwing.
                out.write(String.valueOf(header).getBytes(StandardCharsets.UTF_8));
            }
            responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream()) {
                    responseJson = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        } catch (Throwable t) {
            // Any failure, including a 200 reply that is not valid JSON, is only logged; callers
            // see it through responseCode and a null responseJson.
            BuglyLog.warn("request to %s failed: %s", url, t.toString());
        } finally {
            // The connection is released on success and on failure alike.
            if (connection != null) connection.disconnect();
        }
    }
}
