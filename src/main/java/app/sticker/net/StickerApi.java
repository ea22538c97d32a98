/*
 * Retrofit declaration of sticker package endpoints, split between paths under sticker/my/packages
 * and sticker/packages. Each call returns an RxJava Observable that performs the request when
 * subscribed. StickerRepository chooses which method backs each of its operations.
 */
package app.sticker.net;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.sticker.entity.StickerCreateResult;
import com.chat.uikit.sticker.entity.StickerItem;
import com.chat.uikit.sticker.entity.StickerPackage;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface StickerApi {
    @DELETE("sticker/my/packages/{package_id}")
    Observable<CommonResponse> a(@Path("package_id") String packageId);

    @GET("sticker/my/packages")
    Observable<List<StickerPackage>> b();

    @POST("sticker/my/packages")
    Observable<CommonResponse> c(@Body JSONObject body);

    @DELETE("sticker/packages/{package_id}")
    Observable<CommonResponse> d(@Path("package_id") String packageId);

    @POST("sticker/packages")
    Observable<StickerCreateResult> e(@Body JSONObject body);

    @GET("sticker/packages")
    Observable<List<StickerPackage>> f();

    /**
     * This is the only endpoint returning items rather than packages; because package_id goes into
     * the path unencoded=false, a slash inside the id is percent-encoded rather than splitting the
     * path.
     */
    @GET("sticker/packages/{package_id}/items")
    Observable<List<StickerItem>> g(@Path("package_id") String packageId);
}
