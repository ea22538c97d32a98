/*
 * Converts any Throwable from a network call into a ResponseThrowable that carries a numeric code
 * and a message. HTTP errors keep their HTTP status as the code, while transport, parsing and
 * other failures get fixed negative codes chosen by exception type. For 400 and for any HTTP
 * status without its own case, handleHttpException reads the error body as JSON and may replace
 * the message and status with values from it. A nested holder class keeps the single instance, so
 * it is created on the first getInstance call under the JVM's class-initialization lock.
 */
package app.net;

import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import app.image.ErrorLogger;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Objects;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class ErrorHandler {

    private static abstract class InstanceHolder {
        static final ErrorHandler instance = new ErrorHandler();
    }

    public static ErrorHandler getInstance() {
        return InstanceHolder.instance;
    }

    private ErrorHandler() {
    }

    public com.chat.base.net.ResponseThrowable handleException(Throwable e) {
        com.chat.base.net.ResponseThrowable ex;
        if (e instanceof HttpException) {
            com.chat.base.net.ResponseThrowable responseThrowable;
            HttpException httpException = (HttpException) e;
            ex = new com.chat.base.net.ResponseThrowable(e, httpException.code());
            switch (httpException.code()) {
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    // A 400 takes its message, and possibly its status, from the error body;
                    // unlike the default path below, no fallback message is applied afterwards
                    // when the body supplies none.
                    responseThrowable = ex;
                    handleHttpException(httpException, responseThrowable);
                    return responseThrowable;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    // 401
                    ex.setMessage(StringDecoder._se_v1("").intern());
                    return ex;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    // 404
                    ex.setMessage(StringDecoder._se_v1("").intern());
                    return ex;
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    ex.setMessage(StringDecoder._se_v1("").intern());
                    return ex;
                default:
                    break;
            }
            // HttpException
            responseThrowable = ex;
            handleHttpException(httpException, responseThrowable);
            if (TextUtils.isEmpty(responseThrowable.getMessage()))
                responseThrowable.setMessage(StringDecoder._se_v1("").intern());
            return responseThrowable;
        } else {
            if (e instanceof IOException) {
                // IO
                Log.e(StringDecoder._se_v1("").intern(), String.valueOf(e.getMessage()));
                // SocketTimeoutException extends InterruptedIOException, so it has to be tested
                // first; otherwise timeouts would be reported as -107 instead of -100.
                if (e instanceof SocketTimeoutException) {
                    ex = new com.chat.base.net.ResponseThrowable(e, -100);
                } else if (e instanceof UnknownHostException) {
                    ex = new com.chat.base.net.ResponseThrowable(e, -101);
                } else if (e instanceof ConnectException) {
                    ex = new com.chat.base.net.ResponseThrowable(e, -102);
                } else if (e instanceof SSLException) {
                    ex = new com.chat.base.net.ResponseThrowable(e, -103);
                } else if (e instanceof InterruptedIOException) {
                    // Interrupted I/O shares code -107 with a plain InterruptedException in the
                    // last branch.
                    ex = new com.chat.base.net.ResponseThrowable(e, -107);
                } else {
                    ex = new com.chat.base.net.ResponseThrowable(e, -104);
                }
                ex.setMessage(StringDecoder._se_v1("").intern());
                return ex;
            } else {
                if (e instanceof RuntimeException) {
                    // Runtime
                    Log.e(StringDecoder._se_v1("").intern(), String.valueOf(e.getMessage()));
                    // This is fastjson's unchecked JSONException, not the org.json one caught in
                    // handleHttpException.
                    if (e instanceof com.alibaba.fastjson.JSONException) {
                        ex = new com.chat.base.net.ResponseThrowable(e, -105);
                    } else if (e instanceof NullPointerException) {
                        ex = new com.chat.base.net.ResponseThrowable(e, -106);
                    } else {
                        // RuntimeException
                        ex = new com.chat.base.net.ResponseThrowable(e, -109);
                    }
                    ex.setMessage(StringDecoder._se_v1("").intern());
                    return ex;
                } else {
                    // Checked exceptions that are neither HTTP nor I/O errors land here, and only
                    // InterruptedException gets its own code.
                    Log.e(StringDecoder._se_v1("").intern(), String.valueOf(e.getMessage()));
                    if (e instanceof InterruptedException) {
                        ex = new com.chat.base.net.ResponseThrowable(e, -107);
                    } else {
                        ex = new com.chat.base.net.ResponseThrowable(e, -109);
                    }
                    ex.setMessage(StringDecoder._se_v1("").intern());
                    return ex;
                }
            }
        }
    }

    /**
     * HttpException
     */
    private void handleHttpException(HttpException e, com.chat.base.net.ResponseThrowable responseThrowable) {
        String errorBodyString;
        int code;
        try {
            // string() consumes the error body, so it is read once and the same text is used for
            // logging, parsing and setErrJson.
            errorBodyString = Objects.requireNonNull(Objects.requireNonNull(e.response()).errorBody()).string();
            code = e.code();
            // With no body there is nothing to parse, so the message is cleared and the status is
            // reset to the HTTP code.
            if (TextUtils.isEmpty(errorBodyString)) {
                responseThrowable.setMessage("");
                responseThrowable.setStatus(e.code());
                return;
            }
            if (code >= 500) {
                Log.e(StringDecoder._se_v1("").intern(), errorBodyString);
            } else {
                Log.w(StringDecoder._se_v1("").intern(), errorBodyString);
            }

            JSONObject jsonObj = new JSONObject(errorBodyString);
            // optInt returns 0 when the key is missing or not numeric, and the zero check below
            // then keeps the HTTP code set at construction; for example, a 400 body without that
            // key keeps status 400, while one holding 1001 gets 1001.
            int status = jsonObj.optInt(StringDecoder._se_v1("").intern());
            String msg = jsonObj.optString(StringDecoder._se_v1("").intern());
            responseThrowable.setMessage(msg);
            responseThrowable.setErrJson(errorBodyString);

            if (status != 0) {
                responseThrowable.setStatus(status);
            }
            String TAG = StringDecoder._se_v1("").intern();
            if (code < 500) {
                Log.w(TAG, status + StringDecoder._se_v1("").intern() + msg);
            } else {
                Log.e(TAG, status + StringDecoder._se_v1("").intern() + msg);
            }
        } catch (IOException ex) {
            // Read and parse failures are only logged. A malformed body fails at the JSONObject
            // constructor before any field is set, so the message and status stay as they were.
            ErrorLogger.log(StringDecoder._se_v1("").intern());
        } catch (JSONException ex) {
            ErrorLogger.log(StringDecoder._se_v1("").intern());
        }
    }
}
