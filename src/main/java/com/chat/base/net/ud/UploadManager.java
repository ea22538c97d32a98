/*
 * Uploads a chat file in two steps over one shared OkHttp client. fetchUploadUrl asks the server's
 * file/upload endpoint for a URL for a fresh random name under the channel and caches it. upload
 * then posts the file there as a multipart form and reads back the served path. Both steps run on
 * OkHttp's threads and hand their results to listeners through a main-thread Handler. While the
 * body is written, ProgressBody reports percentages to UploadProgressManager under the upload's
 * key, and upload ends that key with onComplete or onFail.
 */
package com.chat.base.net.ud;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.config.AvatarUrls;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.net.AuthInterceptor;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Plain (one request) uploads: the server gives an upload URL for a file of a channel (file/upload), the file
 * is posted there as a multipart form, and the server answers the path it is served at. Progress goes to
 * {@link UploadProgressManager} under the upload's key.
 */
public class UploadManager {

    public interface UploadListener {
        void onSuccess(String url);

        void onError();
    }

    /** An upload's result under the name the message sender uses. */
    public interface UploadResultCallback extends UploadListener {
    }

    public interface UploadUrlListener {
        /** url is null when the server gave none. */
        void onResult(String url, String localPath);
    }

    /**
     * Created eagerly when the class loads; getInstance and i return this same object, so the
     * cache and client below are shared process-wide.
     */
    private static final UploadManager instance = new UploadManager();
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One client serves both the URL request and the upload, and every request it sends passes
     * through AuthInterceptor.
     */
    private final OkHttpClient http = new OkHttpClient.Builder().addInterceptor(new AuthInterceptor()).build();
    /** Upload URLs given by the server, by channel and local file. */
    private final Map<String, String> uploadUrls = new ConcurrentHashMap<>();

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return instance;
    }

    public static UploadManager i() {
        return instance;
    }

    /** Asks the server where a file of the channel is to be uploaded. */
    public void fetchUploadUrl(String channelID, byte channelType, String localPath, UploadUrlListener listener) {
        // A 32-character hex name from a random UUID with the dashes removed, so each call asks
        // for a new server path even for the same local file.
        String name = UUID.randomUUID().toString().replace("-", "");
        int dot = localPath.lastIndexOf('.');
        // The extension is kept only if the last dot comes after the last slash: "/sdcard/img.jpg"
        // gives ".jpg" and "x.png" gives ".png", while "/sdcard/a.b/photo" keeps no extension.
        if (dot > localPath.lastIndexOf('/')) name += localPath.substring(dot);
        // The path query is slash-separated type, channel and name, so channel type 2 and channel
        // g1 give "/2/g1/<name>.jpg"; the byte prints as its number.
        HttpUrl url = HttpUrl.get(AvatarUrls.getBaseUrl() + "file/upload").newBuilder()
                .addQueryParameter("type", "chat")
                .addQueryParameter("path", "/" + channelType + "/" + channelID + "/" + name)
                .build();
        http.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure still answers the listener, with a null URL and nothing
                // cached.
                mainHandler.post(() -> listener.onResult(null, localPath));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String uploadUrl = null;
                // Try-with-resources closes the response on every path; a non-2xx status, a body
                // that fails to parse or a missing "url" all leave uploadUrl null.
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        JSONObject json = JSON.parseObject(r.body().string());
                        uploadUrl = json == null ? null : json.getString("url");
                    }
                } catch (Exception ignored) {
                }
                // Only a non-empty URL is cached, under the channel-type/channel/local-path key,
                // so getUploadUrl can find it later; a later fetch for the same file overwrites
                // it.
                if (!TextUtils.isEmpty(uploadUrl)) uploadUrls.put(key(channelID, channelType, localPath), uploadUrl);
                String result = uploadUrl;
                mainHandler.post(() -> listener.onResult(result, localPath));
            }
        });
    }

    /** The upload URL the server already gave for this file of the channel, or null. */
    public String getUploadUrl(String channelID, byte channelType, String localPath) {
        // Returns null until a fetchUploadUrl for the same channel type, channel and path has
        // answered with a URL, since the cache is filled only there.
        return uploadUrls.get(key(channelID, channelType, localPath));
    }

    public void upload(String url, String localPath, long clientSeq, UploadListener listener) {
        // The client sequence number, as a string, becomes the progress key, so a progress
        // listener must be registered under String.valueOf(clientSeq).
        upload(url, localPath, String.valueOf(clientSeq), listener);
    }

    public void upload(String url, String localPath, UploadListener listener) {
        // Uses the local path itself as the progress key.
        upload(url, localPath, localPath, listener);
    }

    public void enqueue(String url, String localPath, UploadListener listener) {
        upload(url, localPath, listener);
    }

    public void m(String url, String localPath, UploadListener listener) {
        upload(url, localPath, listener);
    }

    /** Posts the file to url; the listener hears the path the server gives it, on the main thread. */
    public void upload(String url, String localPath, String key, UploadListener listener) {
        File file = new File(localPath);
        HttpUrl httpUrl = HttpUrl.parse(url);
        // A URL OkHttp cannot parse, or a path that is not a regular file, fails at once with no
        // request, through the same two failure reports as a network error.
        if (httpUrl == null || !file.isFile()) {
            UploadProgressManager.Companion.getInstance().onFail(key, localPath);
            mainHandler.post(listener::onError);
            return;
        }
        // One form part named "file", carrying the file's name and the progress-reporting body.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), new ProgressBody(file, key))
                .build();
        http.newCall(new Request.Builder().url(httpUrl).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UploadProgressManager.Companion.getInstance().onFail(key, localPath);
                mainHandler.post(listener::onError);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String path = null;
                try (Response r = response) {
                    // Success needs a 2xx status and a non-empty "path" in the JSON body; anything
                    // else, including a parse error swallowed by the catch, is reported as
                    // failure.
                    if (r.isSuccessful()) {
                        JSONObject json = JSON.parseObject(r.body().string());
                        path = json == null ? null : json.getString("path");
                    }
                } catch (Exception ignored) {
                }
                String result = path;
                if (TextUtils.isEmpty(result)) {
                    UploadProgressManager.Companion.getInstance().onFail(key, localPath);
                    mainHandler.post(listener::onError);
                } else {
                    // Both posts go to the main looper's queue in this order, so a progress
                    // listener hears completion before this listener hears success.
                    UploadProgressManager.Companion.getInstance().onComplete(key, localPath);
                    mainHandler.post(() -> listener.onSuccess(result));
                }
            }
        });
    }

    /**
     * Channel type first, then channel, then path: type 1, channel u7 and "/a.jpg" give
     * "1/u7//a.jpg".
     */
    private static String key(String channelID, byte channelType, String localPath) {
        return channelType + "/" + channelID + "/" + localPath;
    }

    /** The file as a request body that reports the percent written under key. */
    private static final class ProgressBody extends RequestBody {
        private final File file;
        private final String key;

        ProgressBody(File file, String key) {
            this.file = file;
            this.key = key;
        }

        @Override
        public MediaType contentType() {
            return OCTET_STREAM;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total is at least 1 so the percentage never divides by zero; an empty file reads
            // -1 at once and reports no progress.
            long total = Math.max(1, file.length()), written = 0;
            try (Source source = Okio.source(file)) {
                long read;
                // Reads up to 64 KB into the sink's buffer and flushes each chunk, so a percent is
                // reported after its bytes are passed on; a 204800-byte file reports 32, 64, 96
                // and 100.
                while ((read = source.read(sink.getBuffer(), 64 * 1024)) != -1) {
                    sink.flush();
                    written += read;
                    // Runs on the thread writing the request, not the main thread;
                    // UploadProgressManager does the posting.
                    UploadProgressManager.Companion.getInstance().onProgress(key, (int) (written * 100 / total));
                }
            }
        }
    }
}
