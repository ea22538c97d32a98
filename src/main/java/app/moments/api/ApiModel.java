/*
 * Wraps the moments HTTP endpoints in a singleton built on WKBaseModel. Apart from the two file
 * methods, each method assembles an optional fastjson body, obtains a MomentApi through the
 * inherited createService and hands the resulting call with a ResultCallback to the inherited
 * request, which delivers the outcome. Uploads go through UploadManager and report via
 * TextCallback. downloadFile runs its own OkHttp request on a new thread, attaches the stored
 * token as a header, writes the body to a cache file and reports via DownloadCallback.
 */
package app.moments.api;

import apkmanager.stringen.v1.H61d49017;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.config.AppConfig;
import com.chat.base.config.AvatarUrls;
import com.chat.base.net.ud.UploadManager;
import com.chat.uikit.AppContext;
import com.chat.uikit.moments.entity.MomentMedia;

import app.net.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.moment.util.FileUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 动态 模块 api
 */
public class ApiModel extends WKBaseModel {


    private ApiModel() {
    }

    /**
     * Defers creating the instance until getInstance first calls get, and class initialization
     * guarantees a single instance.
     */
    private static class SingletonHolder {
        private static final ApiModel instance = new ApiModel();

        static ApiModel get() {
            return instance;
        }
    }

    public static ApiModel getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Builds the body in this order: content, an array of media objects, a parallel array of just
     * the paths, visible and the selected uids. For example, two media items yield two objects and
     * two paths in the same order, and a null list or null uids still sends empty arrays.
     */
    public void postMoment(String uid, String content, List<MomentMedia> mediaList, int visible, List<String> selectUids, ResultCallback resultCallback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(H61d49017._se_v1("").intern(), content);
        JSONArray mediaArray = new JSONArray();
        JSONArray appArray = new JSONArray();
        if (mediaList != null) {
            for (MomentMedia media : mediaList) {
                JSONObject mediaObj = new JSONObject();
                mediaObj.put(H61d49017._se_v1("").intern(), media.kind);
                mediaObj.put(H61d49017._se_v1("").intern(), media.path);
                // A null thumbnail path is sent as an empty string, so the key is always present.
                mediaObj.put(H61d49017._se_v1("").intern(), media.thumb_path == null ? "" : media.thumb_path);
                mediaObj.put(H61d49017._se_v1("").intern(), media.duration);
                mediaArray.add(mediaObj);
                appArray.add(media.path);
            }
        }
        jsonObject.put(H61d49017._se_v1("").intern(), mediaArray);
        jsonObject.put(H61d49017._se_v1("").intern(), appArray);
        jsonObject.put(H61d49017._se_v1("").intern(), visible);
        JSONArray selectUidArray = new JSONArray();
        if (selectUids != null) {
            selectUidArray.addAll(selectUids);
        }
        jsonObject.put(H61d49017._se_v1("").intern(), selectUidArray);
        final MomentApi api = createService(MomentApi.class);
        // The body and uid travel through MomentApi.updateMoment, and the outcome reaches
        // resultCallback through the inherited request.
        request(api.updateMoment(uid, jsonObject), resultCallback);
    }

    /**
     * 上传文件
     *
     * @param filePath  文件路径
     * @param urlSuffix 上传地址后缀
     * @param callback  回调
     */
    public void uploadFile(String filePath, String urlSuffix, TextCallback callback) {
        // The upload URL concatenates the base URL, a fixed segment, the current uid, another
        // segment and urlSuffix.
        String uid = AppConfig.getInstance().getUid();
        String uploadUrl = AvatarUrls.getBaseUrl() + H61d49017._se_v1("").intern() +
                uid + H61d49017._se_v1("").intern() + urlSuffix;
        // Both listener methods check callback for null, so callers may pass null to fire and
        // forget; failures carry no detail.
        UploadManager.getInstance().enqueue(uploadUrl, filePath, new UploadManager.UploadListener() {
            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(String url) {
                if (callback != null) {
                    callback.onSuccess(url);
                }
            }
        });
    }

    /**
     * 评论动态
     *
     * @param uid          用户id
     * @param name         用户名
     * @param avatarUrl    头像url
     * @param coverUrl     封面url
     * @param resultCallback 回调
     */
    public void updateProfile(String uid, String name, String avatarUrl, String coverUrl, ResultCallback resultCallback) {
        // name goes in unchanged while null avatar or cover URLs become empty strings; the body
        // and uid are sent via MomentApi.commentMoment.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(H61d49017._se_v1("").intern(), name);
        jsonObject.put(H61d49017._se_v1("").intern(), avatarUrl == null ? "" : avatarUrl);
        jsonObject.put(H61d49017._se_v1("").intern(), coverUrl == null ? "" : coverUrl);
        final MomentApi api = createService(MomentApi.class);
        request(api.commentMoment(uid, jsonObject), resultCallback);
    }

    /**
     * 获取搜索历史
     */
    public void fetchSearchHistory(ResultCallback resultCallback) {
        final MomentApi api = createService(MomentApi.class);
        request(api.getSearchHistory(), resultCallback);
    }

    /**
     * 根据ID某条详情
     */
    public void fetchDetail(String id, String info, ResultCallback resultCallback) {
        // Forwards id and info unchanged to MomentApi.deleteComment.
        final MomentApi api = createService(MomentApi.class);
        request(api.deleteComment(id, info), resultCallback);
    }

    /**
     * 删除动态
     */
    public void deleteMoment(String authToken, ResultCallback resultCallback) {
        final MomentApi api = createService(MomentApi.class);
        request(api.deleteMoment(authToken), resultCallback);
    }


    /**
     * 下载文件（带认证请求）
     */
    public void downloadFile(String fileUrl, DownloadCallback callback) {
        // Everything runs on a new thread, so both callback methods fire on that background thread
        // and callers must switch threads before touching views. callback is invoked without a
        // null check and is required.
        new Thread(() -> {
            // Fallback message used when the response fails or an exception has no message.
            String errorMsg = H61d49017._se_v1("").intern();
            try {
                // 处理 URL
                String url = FileUtils.normalizeUrl(fileUrl);

                // 创建 OkHttpClient 并添加认证拦截器
                OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(chain -> {
                            // The interceptor reads the token on every request, so a token stored
                            // later is still picked up, and a null token is sent as an empty
                            // header value. A new client with a 60 second connect timeout and a
                            // 300 second read timeout is built for each download.
                            Request originalRequest = chain.request();
                            Request.Builder builder = originalRequest.newBuilder();
                            String token = AppConfig.getInstance().getToken();
                            builder.addHeader(H61d49017._se_v1("").intern(), token == null ? "" : token);
                            return chain.proceed(builder.build());
                        })
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(300, TimeUnit.SECONDS)
                        .build();

                // 创建请求
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // 执行请求
                Response response = client.newCall(request).execute();

                // Success needs a 2xx status and a body; otherwise the response is closed and
                // onError receives the fallback message.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // 生成临时文件
                    String fileName = H61d49017._se_v1("").intern() + System.currentTimeMillis() + H61d49017._se_v1("").intern() + Math.abs(fileUrl.hashCode());
                    File tempFile = new File(AppContext.getInstance().getContext().getCacheDir(), fileName);

                    try (InputStream inputStream = response.body().byteStream();
                         FileOutputStream outputStream = new FileOutputStream(tempFile)) {

                        // Copies in 8 KB chunks until read returns -1 at the end of the stream;
                        // try-with-resources closes both streams before the response is closed and
                        // onSuccess runs.
                        byte[] buffer = new byte[8192];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    }

                    response.close();
                    callback.onSuccess(tempFile);
                } else {
                    if (response != null) response.close();
                    callback.onError(errorMsg);
                }
            } catch (Exception e) {
                // Network, I/O and file errors all land here, and their message is preferred over
                // the fallback.
                callback.onError(e.getMessage() != null ? e.getMessage() : errorMsg);
            }
        }).start();
    }

    /**
     * 获取某条信息
     */
    public void fetchById(String authToken, ResultCallback resultCallback) {
        final MomentApi api = createService(MomentApi.class);
        // Passes authToken to MomentApi.getCover.
        request(api.getCover(authToken), resultCallback);
    }

    /**
     * 获取某条信息
     */
    public void fetchByCode(String authToken, ResultCallback resultCallback) {
        final MomentApi api = createService(MomentApi.class);
        // Passes authToken to MomentApi.getMomentLikes.
        request(api.getMomentLikes(authToken), resultCallback);
    }

    /**
     * 按名称获取某条信息
     */
    public void fetchByName(String name, ResultCallback resultCallback) {
        final MomentApi api = createService(MomentApi.class);
        request(api.getMoment(name), resultCallback);
    }

    /**
     * 支持分页
     *
     * @param pageIndex 第几页
     * @param pageSize  每页数量
     */
    public void fetchPage(int pageIndex, int pageSize, ResultCallback resultCallback) {
        final MomentApi api = createService(MomentApi.class);
        request(api.getMoments(pageIndex, pageSize), resultCallback);
    }

    /**
     * 按类型分页查询
     *
     * @param index   第几页
     * @param size 每页数量
     */
    public void fetchPageByType(int index, int size, ResultCallback resultCallback) {
        final MomentApi api = createService(MomentApi.class);
        // Shares the paging shape of fetchPage but issues getNotifications.
        request(api.getNotifications(index, size), resultCallback);
    }

    /**
     * 未读通知数
     */
    public void fetchSettings(ResultCallback resultCallback) {
        final MomentApi api = createService(MomentApi.class);
        // Issues getUnreadNotificationCount with no arguments.
        request(api.getUnreadNotificationCount(), resultCallback);
    }

    public void clearSearchHistory(ResultCallback resultCallback) {
        final MomentApi api = createService(MomentApi.class);
        request(api.clearSearchHistory(), resultCallback);
    }

    /**
     * 修改显示状态
     *
     * @param enabled        是否启用
     * @param selectedUIDs   选中的用户ID列表
     * @param resultCallback 回调
     */
    public void updateVisibility(boolean enabled, List<String> selectedUIDs, ResultCallback resultCallback) {
        // The body carries the enabled flag and the uid list, which is empty when selectedUIDs is
        // null, and goes out through markNotificationsRead.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(H61d49017._se_v1("").intern(), enabled);
        JSONArray uidArray = new JSONArray();
        if (selectedUIDs != null) {
            uidArray.addAll(selectedUIDs);
        }
        jsonObject.put(H61d49017._se_v1("").intern(), uidArray);
        final MomentApi api = createService(MomentApi.class);
        request(api.markNotificationsRead(jsonObject), resultCallback);
    }


    /**
     * Uses the same media and visibility encoding as postMoment, except that the body starts with
     * momentId instead of content and is sent through publishMoment without a uid.
     */
    public void updateMoment(String momentId, List<MomentMedia> mediaList, int visible, List<String> selectUids, ResultCallback resultCallback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(H61d49017._se_v1("").intern(), momentId);

        JSONArray mediaArray = new JSONArray();
        JSONArray appArray = new JSONArray();
        if (mediaList != null) {
            for (MomentMedia media : mediaList) {
                JSONObject mediaObj = new JSONObject();
                mediaObj.put(H61d49017._se_v1("").intern(), media.kind);
                mediaObj.put(H61d49017._se_v1("").intern(), media.path);
                mediaObj.put(H61d49017._se_v1("").intern(), media.thumb_path == null ? "" : media.thumb_path);
                mediaObj.put(H61d49017._se_v1("").intern(), media.duration);
                mediaArray.add(mediaObj);
                appArray.add(media.path);
            }
        }
        jsonObject.put(H61d49017._se_v1("").intern(), mediaArray);
        jsonObject.put(H61d49017._se_v1("").intern(), appArray);

        jsonObject.put(H61d49017._se_v1("").intern(), visible);

        JSONArray selectUidArray = new JSONArray();
        if (selectUids != null) {
            selectUidArray.addAll(selectUids);
        }
        jsonObject.put(H61d49017._se_v1("").intern(), selectUidArray);

        final MomentApi api = createService(MomentApi.class);
        request(api.publishMoment(jsonObject), resultCallback);
    }


    /**
     * 获取用户搜索列表
     */
    public void searchMoments(String keyword, int pageIndex, int pageSize, ResultCallback resultCallback) {
        final MomentApi api = createService(MomentApi.class);
        // searchMoments and fetchUserMoments share queryMoments: this one puts keyword in the
        // fourth argument and leaves the third null, while fetchUserMoments does the reverse.
        request(api.queryMoments(pageIndex, pageSize, null, keyword), resultCallback);
    }

    /**
     * 更新封面
     */
    public void updateCover(String feedback, ResultCallback resultCallback) {
        JSONObject jsonObject = new JSONObject();
        // The body holds a single field with the given text, sent through MomentApi.updateCover.
        jsonObject.put(H61d49017._se_v1("").intern(), feedback);
        final MomentApi api = createService(MomentApi.class);
        request(api.updateCover(jsonObject), resultCallback);
    }

    public void likeMoment(String id, ResultCallback resultCallback) {
        final MomentApi api = createService(MomentApi.class);
        request(api.likeMoment(id), resultCallback);
    }

    /**
     * 搜索数据
     *
     * @param index 第几页
     * @param size  每页数量
     * @param key   搜索关键字
     */
    public void fetchUserMoments(String key, int index, int size, ResultCallback resultCallback) {
        final MomentApi api = createService(MomentApi.class);
        request(api.queryMoments(index, size, key, null), resultCallback);
    }


    /**
     * 取消点赞
     * @param id 动态ID
     * @param resultCallback 回调
     */
    public void unlikeMoment(String id, ResultCallback resultCallback) {
        final MomentApi api = createService(MomentApi.class);
        // Mirrors likeMoment, sending the id through MomentApi.unlikeMoment.
        request(api.unlikeMoment(id), resultCallback);
    }

    /**
     * Result interface for uploadFile: onSuccess receives the URL string that UploadManager
     * reports, and onError carries no detail.
     */
    public interface TextCallback {
        void onSuccess(String text);

        void onError();
    }

    /**
     * 下载回调接口
     */
    public interface DownloadCallback {
        void onSuccess(File file);

        void onError(String error);
    }


}
