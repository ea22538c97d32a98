/*
 * Makes one HTTP request to a URL and only logs the outcome. A response code outside 200–299 is
 * logged as a warning, and thrown failures are logged rather than passed to the caller.
 * NetworkTag.begin and end bracket the whole attempt, and once opened the connection is
 * disconnected in a finally block.
 */
package advertisingid;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import identifierservice.NetworkTag;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class UrlPinger {
    public static final void pingUrl(String str) {
        String separator = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        try {
            NetworkTag.begin(263);
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            try {
                // Reading the response code is what sends the request and waits for the reply.
                int responseCode = httpURLConnection.getResponseCode();
                // For example, 204 passes silently, while 301 or 500 is logged along with the URL.
                if (responseCode < 200 || responseCode >= 300) {
                    int length = String.valueOf(str).length();
                    // 65 here, and 32 and 27 below, are only capacity hints added to the URL
                    // length; the builder grows if they are short.
                    StringBuilder sb = new StringBuilder(length + 65);
                    sb.append(StringDecryptor._se_v1("").intern());
                    sb.append(responseCode);
                    sb.append(StringDecryptor._se_v1("").intern());
                    sb.append(str);
                    Log.w(tag, sb.toString());
                }
            } finally {
                httpURLConnection.disconnect();
            }
        } catch (IndexOutOfBoundsException e) {
            String message = e.getMessage();
            int length = String.valueOf(str).length();
            StringBuilder sb = new StringBuilder(length + 32 + String.valueOf(message).length());
            sb.append(StringDecryptor._se_v1("").intern());
            sb.append(str);
            sb.append(separator);
            sb.append(message);
            Log.w(tag, sb.toString(), e);
        } catch (IOException | RuntimeException e) {
            Throwable th = e;
            String message = th.getMessage();
            int length = String.valueOf(str).length();
            StringBuilder sb = new StringBuilder(length + 27 + String.valueOf(message).length());
            sb.append(StringDecryptor._se_v1("").intern());
            sb.append(str);
            sb.append(separator);
            sb.append(message);
            Log.w(tag, sb.toString(), th);
        } finally {
            // Runs after success or a logged failure alike, so each begin is paired with an end.
            NetworkTag.end();
        }
    }
}
