package app

import com.chat.base.entity.AppInfo
import com.chat.base.entity.AuthInfo
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * App服务接口
 *
 * 提供应用信息相关的API接口
 */
interface AppService {

    /**
     * 获取应用认证码
     *
     * @param appId 应用ID
     * @return 认证信息
     */
    @GET("openapi/authcode")
    fun getAuthCode(@Query("app_id") appId: String): Observable<AuthInfo>

    /**
     * 获取应用信息
     *
     * @param appId 应用ID
     * @return 应用信息
     */
    @GET("apps/{app_id}")
    fun getAppInfo(@Path("app_id") appId: String): Observable<AppInfo>
}
