/*
 * Intercepts each OkHttp call to attach trace context to the outgoing request and to report failed
 * calls through BuglyListenerFactory's onCallEnd. If adding the context throws, the original
 * request is sent unchanged. An IOException from the rest of the chain is reported and rethrown;
 * any other Throwable is wrapped in an IOException, reported the same way and thrown, so callers
 * only ever see IOException.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.network.BuglyListenerFactory;
import com.tencent.bugly.network.ClientBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TraceContextInterceptor implements Interceptor {
    public static final TraceContextInterceptor INSTANCE = new TraceContextInterceptor();

    public void reportCallError(Call call, IOException ex) {
        BuglyListenerFactory.getInstance().onCallEnd(call, true, ex);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Call call = chain.call();

        try {
            request = ClientBuilder.appendTraceContext(request);
        } catch (Throwable t) {
            //ignore
        }

        try {
            return chain.proceed(request);
        } catch (IOException ex) {
            reportCallError(call, ex);
            throw ex;
        } catch (Throwable th) {
            IOException ex = new IOException(th);
            reportCallError(call, ex);
            throw ex;
        }
    }
}
