package com.chat.base.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The request-signing step of the app's client (HttpClientManager). Nothing in the code says what a request is
 * signed with, and the backend checks no signature, so the request goes on as it is.
 */
public class SignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
