/*
 * When a login token is present, this tears down the signed-in session. It disconnects the app and
 * IM connections, logs out, clears cached chat data and then dispatches an event to listeners.
 * With no token it does nothing.
 */
package com.chat.uikit.asr

import android.text.TextUtils
import app.core.AppManager
import app.event.EventBus
import app.image.ChatDataCleaner
import apkmanager.stringen.v1.StringDecoder
import com.chat.base.config.AppConfig
import com.xinbida.wukongim.WKIM

object AsrAuthExpiredHandler {

    fun handle() {
        // 未登录状态直接忽略
        if (TextUtils.isEmpty(AppConfig.getInstance().getToken())) {
            return
        }
        AppManager.getInstance().disconnect()
        AppConfig.getInstance().loginOut()
        WKIM.getInstance().connectionManager.disconnect(true)
        ChatDataCleaner.getInstance().clean()

        // 通知监听者
        EventBus.getInstance().dispatchFirst(StringDecoder._se_v1("").intern(), 0)
    }
}
