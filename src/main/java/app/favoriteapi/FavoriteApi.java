/*
 * Sends the signed-in user's favourite requests to the server through Retrofit: a paged list, an
 * add built from a message's fields, and a delete by id. Each method creates the service and hands
 * the observable and the caller's callback to the inherited request method, which delivers the
 * typed response. getInstance returns the one instance, and the private constructor keeps it the
 * only one.
 */
package app.favoriteapi;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.favorite.entity.Favorite;
import com.chat.uikit.favorite.entity.FavoriteAddResult;

import java.util.List;

import app.net.ResultCallback;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The signed-in user's favourites: list, add (from a message) and delete. */
public class FavoriteApi extends WKBaseModel {

    interface Service {
        /**
         * Paging is sent as the page_index and page_size query values.
         */
        @GET("favorite/my")
        Observable<List<Favorite>> getFavorites(@Query("page_index") int page, @Query("page_size") int size);

        @POST("favorite")
        Observable<FavoriteAddResult> addFavorite(@Body JSONObject body);

        /**
         * The id fills the path segment, so id 42 requests favorite/42.
         */
        @DELETE("favorite/{favorite_id}")
        Observable<CommonResponse> deleteFavorite(@Path("favorite_id") String favoriteId);
    }

    private static final FavoriteApi INSTANCE = new FavoriteApi();

    private FavoriteApi() {
    }

    public static FavoriteApi getInstance() {
        return INSTANCE;
    }

    public void getFavorites(int page, int size, ResultCallback<List<Favorite>> callback) {
        request(createService(Service.class).getFavorites(page, size), callback);
    }

    public void deleteFavorite(String favoriteId, ResultCallback<CommonResponse> callback) {
        request(createService(Service.class).deleteFavorite(favoriteId), callback);
    }

    /**
     * Copies each argument into a JSON body under a snake_case key, such as messageId under
     * message_id and fileSize under file_size. These key names must match what the server reads.
     */
    public void addFavorite(String messageId, String channelId, int channelType, int msgType, String fromUid, String fromName,
                            String content, String extra, String fileUrl, String fileName, long fileSize,
                            ResultCallback<FavoriteAddResult> callback) {
        JSONObject body = new JSONObject();
        body.put("message_id", messageId);
        body.put("channel_id", channelId);
        body.put("channel_type", channelType);
        body.put("msg_type", msgType);
        body.put("from_uid", fromUid);
        body.put("from_name", fromName);
        body.put("content", content);
        body.put("extra", extra);
        body.put("file_url", fileUrl);
        body.put("file_name", fileName);
        body.put("file_size", fileSize);
        request(createService(Service.class).addFavorite(body), callback);
    }
}
