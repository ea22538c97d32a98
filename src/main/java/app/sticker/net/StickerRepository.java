/*
 * Singleton that turns sticker operations into StickerApi calls, building JSON bodies where needed
 * and handing each Observable, together with the caller's callback, to the inherited request
 * helper. uploadFile goes through UploadManager instead and reports through its own
 * UploadCallback. No request state is kept between calls.
 */
package app.sticker.net;

import apkmanager.stringen.v1.H61d49017;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.config.AppConfig;
import com.chat.base.config.AvatarUrls;
import com.chat.base.net.ud.UploadManager;

import app.net.ResultCallback;

import java.util.List;

public class StickerRepository extends WKBaseModel {

    public static class StickerDraft {
        public String id;
        public String name;
        public int sort;
        public int status;

        public StickerDraft(String id, String name, int sort, int status) {
            this.id = id;
            this.name = name;
            this.sort = sort;
            this.status = status;
        }
    }

    public interface UploadCallback {
        void onSuccess2(String url);
        void onError();
    }

    /**
     * The instance is created on the first getInstance call, when Holder is initialized; JVM class
     * initialization ensures that happens once, even across threads.
     */
    private static abstract class Holder {
        private static final StickerRepository INSTANCE = new StickerRepository();

        static StickerRepository get() {
            return INSTANCE;
        }
    }

    private StickerRepository() {
    }

    public static StickerRepository getInstance() {
        return Holder.get();
    }

    /**
     * Keeps string fields in request bodies non-null: null becomes an empty string.
     */
    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public void addPackage(String packageId, ResultCallback callback) {
        JSONObject body = new JSONObject();
        // Posts to sticker/my/packages; a null id is sent as an empty string.
        body.put(H61d49017._se_v1("").intern(), nullToEmpty(packageId));
        request(createService(StickerApi.class).c(body), callback);
    }

    public void createPackage(String name, List<StickerDraft> stickers, ResultCallback callback) {
        JSONObject body = new JSONObject();
        body.put(H61d49017._se_v1("").intern(), nullToEmpty(name));

        JSONArray items = new JSONArray();
        // A null list still sends an empty array, but a null element inside the list throws
        // NullPointerException when its id is read.
        if (stickers != null) {
            for (StickerDraft sticker : stickers) {
                JSONObject item = new JSONObject();
                item.put(H61d49017._se_v1("").intern(), nullToEmpty(sticker.id));
                item.put(H61d49017._se_v1("").intern(), nullToEmpty(sticker.name));
                item.put(H61d49017._se_v1("").intern(), sticker.sort);
                item.put(H61d49017._se_v1("").intern(), sticker.status);
                items.add(item);
            }
        }
        // The body goes to sticker/packages; each draft has become one object with two strings and
        // two integers, in list order.
        body.put(H61d49017._se_v1("").intern(), items);

        request(createService(StickerApi.class).e(body), callback);
    }

    /**
     * Deletes through sticker/packages, whereas removeMyPackage deletes through
     * sticker/my/packages; fetchPackages and fetchMyPackages split the same way.
     */
    public void removePackage(String packageId, ResultCallback callback) {
        request(createService(StickerApi.class).d(packageId), callback);
    }

    public void fetchPackageItems(String packageId, ResultCallback callback) {
        request(createService(StickerApi.class).g(packageId), callback);
    }

    public void fetchPackages(ResultCallback callback) {
        request(createService(StickerApi.class).f(), callback);
    }

    public void fetchMyPackages(ResultCallback callback) {
        request(createService(StickerApi.class).b(), callback);
    }

    public void removeMyPackage(String packageId, ResultCallback callback) {
        request(createService(StickerApi.class).a(packageId), callback);
    }

    public void uploadFile(String filePath, String fileName, UploadCallback callback) {
        String appName = AppConfig.e().g();
        // The upload target joins the AvatarUrls prefix, the app name and the file name, with
        // fixed separators taken from the string helper.
        String taget_file = AvatarUrls.e() + H61d49017._se_v1("").intern() + appName + H61d49017._se_v1("").intern() + fileName;
        UploadManager.i().m(taget_file, filePath, new UploadManager.UploadListener() {
            @Override
            public void onError() {
                // The callback may be null, in which case the upload outcome is dropped.
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(String filePath) {
                if (callback != null) {
                    callback.onSuccess2(filePath);
                }
            }
        });
    }
}
