/*
 * Builds and shares the OkHttp clients used for network calls. getClient lazily creates one client
 * with a 100 MiB disk cache, long timeouts, a small connection pool and a fixed interceptor chain.
 * getShortTimeoutClient derives a second client from it through newBuilder, so both share the
 * cache, pool and interceptors and differ only in timeouts. Both getters use double-checked
 * locking on the class object, and the two interceptor fields are set when the singleton is
 * constructed, before either getter can reference them.
 */
package app.net;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import app.core.AppManager;
import app.image.NetworkChecker;
import app.crash.CrashReporter;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientManager {
    private OkHttpClient client;
    private OkHttpClient shortTimeoutClient;

    private static abstract class InstanceHolder {
        static final HttpClientManager instance = new HttpClientManager();
    }

    public static HttpClientManager getInstance() {
        return InstanceHolder.instance;
    }

    private HttpClientManager() {
    }

    public OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientManager.class) {
                File httpCacheDirectory = new File(AppManager.getInstance().getContext().getCacheDir(), StringDecoder._se_v1("").intern());
                // 10 * 1024 * 1024 * 10 = 104,857,600 bytes (100 MiB), which still fits in an int
                // before being widened to long.
                Cache cache = new Cache(httpCacheDirectory, 10 * 1024 *1024 * 10);
                if (client == null) {
                    // Application interceptors run in the order added. retryInterceptor therefore
                    // sits after auth and signing, so each retry resends the already signed
                    // request, while DrawableIds runs again on every attempt. cacheInterceptor is
                    // also added as a network interceptor, where its header changes are seen
                    // before OkHttp's cache stores the response.
                    client = new OkHttpClient.Builder()
                            .cache(cache)
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(120, TimeUnit.SECONDS)
                            .writeTimeout(120, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(5, 5, TimeUnit.SECONDS))
                            .addInterceptor(cacheInterceptor)
                            .addInterceptor(new AuthInterceptor())
                            .addInterceptor(new com.chat.base.net.SignInterceptor())
                            .addInterceptor(retryInterceptor)
                            .addNetworkInterceptor(cacheInterceptor)
                            .addInterceptor(new DrawableIds())
                            .eventListenerFactory(CrashReporter::createEventListener)
                            .build();
                }
            }
        }
        return client;
    }

    public OkHttpClient getShortTimeoutClient() {
        if (shortTimeoutClient == null) {
            synchronized (HttpClientManager.class) {
                if (shortTimeoutClient == null) {
                    // newBuilder copies the first client's configuration, so that client is built
                    // first. Calling getClient while holding the same lock works because
                    // synchronized is reentrant.
                    shortTimeoutClient = getClient().newBuilder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return shortTimeoutClient;
    }

    // Retries requests of one method on 502/503/504 and I/O errors with capped exponential backoff
    private final Interceptor retryInterceptor = chain -> {
        String action_name = StringDecoder._se_v1("").intern();
        String action_exception = StringDecoder._se_v1("").intern();
        Request request = chain.request();
        // Requests with any other method pass through once, with no retry.
        if (!StringDecoder._se_v1("").intern().equalsIgnoreCase(request.method())) {
            return chain.proceed(request);
        }
        long delay = 500;
        // A maxRetryCount of 2 allows three attempts in total: attempts 0, 1 and 2.
        final int maxRetryCount = 2;
        int attempt = 0;
        IOException lastIoException = null;
        Response lastResponse = null;
        while (attempt <= maxRetryCount) {
            try {
                Response response = chain.proceed(request);
                int status = response.code();
                if (status == HttpURLConnection.HTTP_BAD_GATEWAY || status == HttpURLConnection.HTTP_UNAVAILABLE || status == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    // On the last attempt a 502, 503 or 504 response is returned open to the
                    // caller instead of being retried.
                    if (attempt == maxRetryCount) {
                        return response;
                    }
                    Log.e(action_exception, action_name + request.url() + StringDecoder._se_v1("").intern() + status + StringDecoder._se_v1("").intern() + attempt);
                    // The response must be closed before proceed is called again, because OkHttp
                    // requires this of an interceptor that calls proceed more than once.
                    response.close();
                } else {
                    return response;
                }
                lastResponse = response;
            } catch (IOException e) {
                lastIoException = e;
                if (attempt == maxRetryCount) {
                    throw e;
                }
                Log.e(action_exception, action_name + request.url() + StringDecoder._se_v1("").intern() + attempt + StringDecoder._se_v1("").intern() + e.getMessage());
            }
            try {
                // Backoff: after attempt 0 it sleeps min(500, 2000) = 500 ms, and after attempt 1
                // it sleeps 1000 ms; with maxRetryCount at 2 the 2000 ms cap is never reached.
                Thread.sleep(Math.min(delay * (1L << attempt), 2000));
            } catch (InterruptedException ie) {
                // The interrupt flag is restored and the wait ends with an IOException, the only
                // checked exception an interceptor may throw. The last network failure is
                // preferred when there was one.
                Thread.currentThread().interrupt();
                if (lastIoException != null) {
                    throw lastIoException;
                }
                throw new IOException(StringDecoder._se_v1("").intern(), ie);
            }
            attempt++;
        }
        if (lastResponse != null) {
            return lastResponse;
        }
        throw lastIoException != null ? lastIoException : new IOException("");
    };

    // Forces cached responses while offline and rewrites the cache headers of responses
    private final Interceptor cacheInterceptor = chain -> {
        Request request = chain.request();
        if (!NetworkChecker.isConnected(AppManager.getInstance().getContext())) {
            // While offline, FORCE_CACHE makes OkHttp answer only from the cache, and when nothing
            // is cached it returns a 504 status.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        Response originalResponse = chain.proceed(request);
        String cacheControl;
        // Connectivity is checked again after the call, so the header rewrite follows the state at
        // that point. When online, the request's cache-control directives, as a string, are
        // written into a response header and another header is removed.
        if (NetworkChecker.isConnected(AppManager.getInstance().getContext())) {
            cacheControl = request.cacheControl().toString();
            return originalResponse.newBuilder()
                    .header(StringDecoder._se_v1("").intern(), cacheControl)
                    .removeHeader(StringDecoder._se_v1("").intern())
                    .build();
        } else {
            return originalResponse.newBuilder()
                    .header(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                    .removeHeader(StringDecoder._se_v1("").intern())
                    .build();
        }
    };
}
