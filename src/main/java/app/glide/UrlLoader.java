/*
 * Fetches image bytes for Glide over HTTP with OkHttp. Factory builds one OkHttpClient that
 * carries an AuthInterceptor and gives it to every UrlLoader it creates, and each buildLoadData
 * call wraps the url in a new Fetcher. The fetcher runs the request synchronously on the thread
 * that calls loadData and hands the response stream to Glide's callback. It keeps the Call so
 * cancel can abort the request, and keeps the body so cleanup can close it after Glide has read
 * the stream.
 */
package app.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import app.net.AuthInterceptor;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Glide's loader for URLs, through OkHttp with the signed-in user's token (AppManager installs it). */
public class UrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final OkHttpClient client;

    public UrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
        // The url is also the LoadData key; width, height and options do not change the request
        // that is sent.
        return new LoadData<>(url, new Fetcher(client, url));
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Accepts every GlideUrl, so this loader never turns a URL model down.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Created once per factory, so all loaders from one factory share this client's connection
         * pool and interceptor.
         */
        private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AuthInterceptor()).build();

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new UrlLoader(client);
        }

        @Override
        public void teardown() {
        }
    }

    private static final class Fetcher implements DataFetcher<InputStream> {
        private final OkHttpClient client;
        private final GlideUrl url;
        /**
         * Marked volatile because cancel can run on another thread while loadData is blocked
         * inside execute.
         */
        private volatile Call call;
        /**
         * Set before the success check, so cleanup also closes the body of a failed response.
         */
        private ResponseBody body;

        Fetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            // Headers held by the GlideUrl are copied one by one, and addHeader keeps repeated
            // names instead of replacing them.
            Request.Builder request = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
            call = client.newCall(request.build());
            try {
                Response response = call.execute();
                body = response.body();
                // A status outside 200–299 or a missing body fails the load; a 404, for example,
                // becomes an HttpException with the response message and code 404.
                if (!response.isSuccessful() || body == null) {
                    callback.onLoadFailed(new HttpException(response.message(), response.code()));
                } else {
                    callback.onDataReady(body.byteStream());
                }
            } catch (IOException e) {
                // An I/O failure reaches this catch, and so does a call stopped by cancel, because
                // execute then throws an IOException.
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            if (body != null) body.close();
        }

        @Override
        public void cancel() {
            if (call != null) call.cancel();
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Reports the bytes as coming from the network, which Glide's disk cache strategy
            // takes into account.
            return DataSource.REMOTE;
        }
    }
}
