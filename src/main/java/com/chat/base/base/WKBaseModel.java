/*
 * Gives models one shared Retrofit setup and one way to run requests. retrofit() builds Retrofit
 * lazily against AvatarUrls' base URL and rebuilds it when that setting changes, while keeping a
 * single OkHttpClient with long timeouts and the AuthInterceptor. Services come from
 * createService; request subscribes on the IO scheduler and delivers results or mapped errors on
 * the main thread. Bodies in both directions pass through the nested fastjson converter.
 */
package com.chat.base.base;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.chat.base.config.AvatarUrls;
import com.chat.base.net.ResponseThrowable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import app.net.AuthInterceptor;
import app.net.ErrorHandler;
import app.net.ResultCallback;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

/**
 * Base of the app's models: Retrofit services against the base-URL setting (JSON through fastjson, the
 * signed-in user's token on every request) and requests whose result comes back on the main thread.
 */
public class WKBaseModel {

    /**
     * Content type of every request body the converter writes.
     */
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A scheduler that posts work to the main looper; request observes on it so callbacks may
     * touch views.
     */
    private static final Scheduler mainThread = Schedulers.from(mainHandler::post);
    private static OkHttpClient client;
    private static Retrofit retrofit;

    /**
     * Synchronized because models on different threads share the static client and retrofit
     * fields.
     */
    private static synchronized Retrofit retrofit() {
        String baseUrl = AvatarUrls.getBaseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .addInterceptor(new AuthInterceptor())
                        .build();
            }
            // Only Retrofit is rebuilt; the client, with its connection pool and interceptor, is
            // kept across base-URL changes.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(new FastJsonConverterFactory())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static <T> T createService(Class<T> service) {
        // A service keeps the Retrofit it was made from, so one created before a base-URL change
        // still calls the old host.
        return retrofit().create(service);
    }

    /** Runs the request off the main thread; the callback hears onSuccess or onFail on the main thread. */
    protected <T> void request(Observable<T> observable, ResultCallback<? super T> callback) {
        // subscribeOn moves the network call off the caller's thread, and observeOn brings both
        // outcomes back to the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe(callback::onSuccess, e -> {
                    // Any error (HTTP, IO or parse) goes through ErrorHandler, which turns it into
                    // a status and message for onFail.
                    ResponseThrowable ex = ErrorHandler.getInstance().handleException(e);
                    callback.onFail(ex.getStatus(), ex.getMessage());
                });
    }

    /** Request bodies and answers as JSON, read and written by fastjson. */
    private static final class FastJsonConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return body -> {
                // try-with-resources closes the body even when parsing throws, which frees the
                // connection.
                try (ResponseBody b = body) {
                    String text = b.string();
                    // A String return type gets the raw text; any other type is parsed by fastjson
                    // into that type.
                    return type == String.class ? text : JSON.parseObject(text, type);
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Every @Body value, whatever its type, is serialised to JSON.
            return value -> RequestBody.create(JSON.toJSONString(value), JSON_TYPE);
        }
    }
}
