/*
 * Declares the Retrofit endpoints that UserManager turns into calls through createService. Each
 * returns an Observable of the parsed response body.
 */
package app.user;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.enity.UserInfo;
import com.chat.uikit.setting.entity.BlacklistUser;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The signed-in user's account API: login password and blacklist; another user's profile. */
public interface UserService {

    /**
     * The old and new password travel in the JSON body, not in the URL.
     */
    @PUT("user/password")
    Observable<CommonResponse> updatePassword(@Body JSONObject body);

    @GET("user/blacklists")
    Observable<List<BlacklistUser>> getBlacklist();

    /**
     * Uses the same path as removeFromBlacklist; the HTTP method alone decides whether the user is
     * added or removed.
     */
    @POST("user/blacklist/{uid}")
    Observable<CommonResponse> addToBlacklist(@Path("uid") String uid);

    @DELETE("user/blacklist/{uid}")
    Observable<CommonResponse> removeFromBlacklist(@Path("uid") String uid);

    @GET("users/{uid}")
    Observable<UserInfo> getUserInfo(@Path("uid") String uid, @Query("group_no") String groupNo);
}
