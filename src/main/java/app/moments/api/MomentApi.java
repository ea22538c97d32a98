/*
 * Declares the Retrofit endpoints for the moments feed: publishing, fetching, editing and deleting
 * posts, likes and comments, profile cover images, notifications and search history. Each method
 * only describes an HTTP request, and Retrofit builds the implementation. Calling a method returns
 * a cold RxJava Observable that sends the request when subscribed. Paths are relative, so they
 * resolve against whatever base URL the Retrofit instance was built with.
 */
package app.moments.api;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.entity.MomentComment;
import com.chat.uikit.moments.entity.MomentLikeUser;
import com.chat.uikit.moments.entity.MomentNotification;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MomentApi {
    @POST("moments")
    Observable<Moment> publishMoment(@Body JSONObject body);

    @GET("moments/{moment_id}")
    Observable<Moment> getMoment(@Path("moment_id") String momentId);

    @DELETE("moments/{moment_id}")
    Observable<CommonResponse> deleteMoment(@Path("moment_id") String momentId);

    @GET("moments")
    Observable<List<Moment>> getMoments(@Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    /**
     * Shares the moments path with getMoments but adds the author_uid and q filters; Retrofit
     * omits a query parameter whose argument is null, so passing null for either leaves that
     * filter out.
     */
    @GET("moments")
    Observable<List<Moment>> queryMoments(@Query("page_index") int pageIndex, @Query("page_size") int pageSize, @Query("author_uid") String authorUid, @Query("q") String keyword);

    /**
     * Like and unlike use the same path and differ only in HTTP verb: POST adds the like and
     * DELETE removes it.
     */
    @POST("moments/{moment_id}/like")
    Observable<CommonResponse> likeMoment(@Path("moment_id") String momentId);

    @DELETE("moments/{moment_id}/like")
    Observable<CommonResponse> unlikeMoment(@Path("moment_id") String momentId);

    @POST("moments/{moment_id}/comments")
    Observable<MomentComment> commentMoment(@Path("moment_id") String momentId, @Body JSONObject body);

    @DELETE("moments/{moment_id}/comments/{comment_id}")
    Observable<CommonResponse> deleteComment(@Path("moment_id") String momentId, @Path("comment_id") String commentId);

    /**
     * The cover endpoints answer with a bare string map rather than an entity, so callers read the
     * fields by key.
     */
    @GET("moments/cover/{uid}")
    Observable<Map<String, String>> getCover(@Path("uid") String uid);

    @PUT("moments/cover")
    Observable<Map<String, String>> updateCover(@Body JSONObject body);

    @PUT("moments/{moment_id}")
    Observable<Moment> updateMoment(@Path("moment_id") String momentId, @Body JSONObject body);

    @GET("moments/notifications")
    Observable<List<MomentNotification>> getNotifications(@Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    @GET("moments/notifications/unread-count")
    Observable<Map<String, Integer>> getUnreadNotificationCount();

    @PUT("moments/notifications/read")
    Observable<CommonResponse> markNotificationsRead(@Body JSONObject body);

    @GET("moments/search-history")
    Observable<List<String>> getSearchHistory();

    @DELETE("moments/search-history")
    Observable<CommonResponse> clearSearchHistory();

    @GET("moments/{moment_id}/likes")
    Observable<List<MomentLikeUser>> getMomentLikes(@Path("moment_id") String momentId);
}
