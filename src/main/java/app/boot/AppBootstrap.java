/*
 * Subscribes a handler on the shared EventBus under a decoded event key; when that event fires,
 * the handler asks AppManager whether the module with a decoded id is enabled.
 */
package app.boot;

import apkmanager.stringen.v1.StringDecoder;

import app.core.AppManager;

import app.event.EventBus;
import app.event.EventHandler;

/**
 * 负责注册事件监听器
 */
public abstract class AppBootstrap {

    /**
     * 注册监听器，回调时查询对应模块是否开启
     */
    public static void registerListener() {
        EventBus eventBus = EventBus.getInstance();

        EventHandler maintenanceHandler = event -> AppManager.getInstance().isModuleEnabledById(StringDecoder._se_v1("").intern());
        eventBus.subscribe(StringDecoder._se_v1("").intern(), maintenanceHandler);
    }

}
