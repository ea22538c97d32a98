/*
 * Adds the stored AppConfig token as a "token" header on each request passing through OkHttp; a
 * null or empty token leaves the request as it came.
 */
package app.net;

import com.chat.base.config.AppConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Puts the signed-in user's token on each request. */
public class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        String token = AppConfig.getInstance().getToken();
        if (token != null && !token.isEmpty()) request.header("token", token);
        return chain.proceed(request.build());
    }
}
