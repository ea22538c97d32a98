/*
 * Fetches an app's details and an auth code for a given app ID through the AppService endpoints,
 * and reports each result to a listener supplied by the caller. Each load method gets an
 * AppService from the inherited createService and passes the returned Observable to the inherited
 * request. It wraps the listener in a private callback that maps success to code 200 with an empty
 * message, and failure to the received code with null data. Callers share one instance through the
 * companion's instance field.
 */
package app

import app.net.ResultCallback
import com.chat.base.base.WKBaseModel
import com.chat.base.entity.AppInfo
import com.chat.base.entity.AuthInfo

/**
 * App模型类
 *
 * 负责处理应用信息相关的网络请求
 * 单例模式实现，提供应用信息和认证码的获取功能
 */
class AppModel private constructor() : WKBaseModel() {

    /**
     * 应用信息监听器
     */
    interface AppInfoListener {
        /**
         * 应用信息回调
         *
         * @param code 状态码
         * @param msg 消息
         * @param data 应用信息
         */
        fun onAppInfo(code: Int, msg: String, data: AppInfo?)
    }

    /**
     * 认证信息监听器
     */
    interface AuthInfoListener {
        /**
         * 认证信息回调
         *
         * @param code 状态码
         * @param msg 消息
         * @param data 认证信息
         */
        fun onAuthInfo(code: Int, msg: String, data: AuthInfo?)
    }

    /**
     * The companion reads the value once from InstanceHolder when it is initialized, so every
     * caller gets the same AppModel.
     */
    companion object {
        /** 单例实例 */
        @JvmStatic
        val instance: AppModel = InstanceHolder.getInstance()
    }

    /**
     * 单例持有者类
     */
    private object InstanceHolder {
        private val instance: AppModel = AppModel()

        fun getInstance(): AppModel {
            return instance
        }
    }

    /**
     * 应用信息回调实现
     */
    private class AppInfoCallback(
        private val listener: AppInfoListener
    ) : ResultCallback<Any> {

        override fun onFailure(code: Int, msg: String) {
            listener.onAppInfo(code, msg, null)
        }

        override fun onSuccess(result: Any) {
            // The callback always reports success as 200. The cast throws ClassCastException if
            // the request delivers anything other than an AppInfo.
            listener.onAppInfo(200, "", result as AppInfo)
        }
    }

    /**
     * 认证信息回调实现
     */
    private class AuthInfoCallback(
        private val listener: AuthInfoListener
    ) : ResultCallback<Any> {

        override fun onFailure(code: Int, msg: String) {
            listener.onAuthInfo(code, msg, null)
        }

        override fun onSuccess(result: Any) {
            // This uses the same mapping as AppInfoCallback, so a result that is not an AuthInfo
            // fails the cast.
            listener.onAuthInfo(200, "", result as AuthInfo)
        }
    }

    /**
     * 加载应用信息
     *
     * @param appId 应用ID
     * @param listener 应用信息监听器
     */
    fun loadAppInfo(appId: String, listener: AppInfoListener) {
        val observable = createService(AppService::class.java).getAppInfo(appId)
        request(observable, AppInfoCallback(listener))
    }

    /**
     * 加载认证码
     *
     * @param appId 应用ID
     * @param listener 认证信息监听器
     */
    fun loadAuthCode(appId: String, listener: AuthInfoListener) {
        val observable = createService(AppService::class.java).getAuthCode(appId)
        request(observable, AuthInfoCallback(listener))
    }
}
