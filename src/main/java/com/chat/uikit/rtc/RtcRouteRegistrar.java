/*
 * Initializes the signal and group-call managers with the application context, then registers four
 * handlers on the shared event bus, keyed by strings from StringDecoder. Two of the handlers check
 * a feature flag through AppManager and show a "feature unavailable" error instead of acting when
 * the flag is off. When the flag is on, they forward the parameter to the signal manager or the
 * group-call manager. Another handler only reports the flag state, and the last one returns a
 * fixed value.
 */
package com.chat.uikit.rtc;

import apkmanager.stringen.v1.StringDecoder;

import app.res.StringRes;

import app.image.ToastUtils;

import app.core.AppManager;

import app.event.EventBus;

import app.event.EventHandler;

import com.chat.uikit.AppContext;

public abstract class RtcRouteRegistrar {
    
    /**
     * Both managers are initialized before any handler exists, so events forwarded to them never
     * reach an uninitialized manager.
     */
    public static void registerRoutes() {
        // 初始化管理器
        RtcSignalManager.getInstance().init(AppContext.getInstance().getContext());
        GroupCallManager.getInstance().init(AppContext.getInstance().getContext());
        
        // 注册RTC相关路由
        EventBus.getInstance().register(StringDecoder._se_v1("").intern(), (EventHandler) param ->
                AppManager.getInstance().isEnabled(StringDecoder._se_v1("").intern()));
        EventBus.getInstance().register(StringDecoder._se_v1("").intern(), (EventHandler) param -> {
            if(!AppManager.getInstance().isEnabled(StringDecoder._se_v1("").intern())) {
                ToastUtils.getInstance().showError(AppContext.getInstance().getContext().getString(StringRes.feature_unavailable));
                return null;
            }
            // The single-peer path returns null whether or not the signal was handled, so callers
            // get no result from it.
            RtcSignalManager.getInstance().handleSignal(param);
            return null;
        });
        EventBus.getInstance().register(StringDecoder._se_v1("").intern(), (EventHandler) param -> {
            return 9;
        });
        // 多人群聊通话事件处理
        EventBus.getInstance().register(StringDecoder._se_v1("").intern(), (EventHandler) param -> {
            if(!AppManager.getInstance().isEnabled(StringDecoder._se_v1("").intern())) {
                ToastUtils.getInstance().showError(AppContext.getInstance().getContext().getString(StringRes.feature_unavailable));
                return null;
            }
            // Unlike the single-peer handler, this one passes the group-call manager's result back
            // to whoever posted the event.
            return GroupCallManager.getInstance().handleGroupCall(param);
        });
    }
    
}
