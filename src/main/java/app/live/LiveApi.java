/*
 * Retrofit declaration of the live-room HTTP endpoints. Each method maps to one request under
 * live/rooms and takes the room id as the {id} path segment. It emits the raw response body as a
 * fastjson JSONObject through an RxJava Observable, and parsing is left to the caller.
 */
package app.live;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * No request is sent until the returned Observable is subscribed; LiveRepository hands each one to
 * its inherited request method for that.
 */
public interface LiveApi {
    /* ---------- 直播间 ---------- */

    // 获取直播间列表
    @GET("live/rooms")
    Observable<JSONObject> listRooms();

    // 获取直播间详情
    @GET("live/rooms/{id}")
    Observable<JSONObject> getRoom(@Path("id") long roomId);

    // 加入直播间
    @POST("live/rooms/{id}/join")
    Observable<JSONObject> joinRoom(@Path("id") long roomId);

    // 离开直播间
    @POST("live/rooms/{id}/leave")
    Observable<JSONObject> leaveRoom(@Path("id") long roomId);

    // 点赞直播间
    @POST("live/rooms/{id}/like")
    Observable<JSONObject> likeRoom(@Path("id") long roomId);

    // 在线心跳保活
    @POST("live/rooms/{id}/heartbeat")
    Observable<JSONObject> heartbeat(@Path("id") long roomId);

    /* ---------- 消息 ---------- */

    // 发送消息
    @POST("live/rooms/{id}/messages")
    Observable<JSONObject> postMessage(@Path("id") long roomId, @Body JSONObject body);

    // 获取消息
    @GET("live/rooms/{id}/messages")
    Observable<JSONObject> getMessages(@Path("id") long roomId, @Query("since_id") long lastId);
}
