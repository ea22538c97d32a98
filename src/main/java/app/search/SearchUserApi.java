package app.search;

import com.chat.uikit.search.SearchUserEntity;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit API 接口：搜索用户.
 */
public interface SearchUserApi {

    /**
     * 搜索用户.
     *
     * @param keyword 搜索关键字.
     */
    @GET("user/search")
    Observable<SearchUserEntity> searchUsers(@Query("keyword") String keyword);
}
