/*
 * A singleton entry point that initialises the monitoring SDK once and starts or stops monitor
 * plugins through a PluginManager. init runs its steps in a fixed order: it opens an SLA session,
 * sets up foreground tracking, initialises the crash SDK, stores the SDK version, registers
 * callbacks, the config listener and the event tags, and then begins the session. Each config
 * result that reaches the listener calls startPlugins. That method checks for an application and
 * for permissions, then starts the plugins enabled by config, or else stops the ones requested.
 * destroy closes the crash info store, stops every plugin and shuts down the network watcher.
 */
package com.tencent.rmonitor.manager

import android.content.Context
import apkmanager.stringen.v1.H61d49017
import com.tencent.bugly.common.network.NetworkWatcher
import com.tencent.bugly.common.utils.AndroidVersion
import com.tencent.bugly.proguard.CrashCallbackRegistry
import com.tencent.bugly.proguard.CrashRetryManager
import com.tencent.bugly.proguard.MonitorInitializer
import com.tencent.bugly.proguard.ModuleInfoManager
import com.tencent.bugly.proguard.PluginSwitchRecorder as ModuleSource
import com.tencent.bugly.proguard.PluginFactory
import com.tencent.bugly.proguard.PluginManager
import com.tencent.bugly.proguard.ResultCallback
import com.tencent.rmonitor.base.config.ConfigManager
import com.tencent.rmonitor.base.config.PluginCombination
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin
import com.tencent.rmonitor.sla.SlaScheduler
import com.tencent.rmonitor.manager.PluginManager as DefaultPluginManager
import com.tencent.bugly.proguard.ActivityLifecycle.LifecycleRegistry as AppForeground
import log.Logger2
import app.report.CrashSdk
import reporter.ReportDispatcher

object RMonitorManager {

    private var pluginManager: PluginManager =
        DefaultPluginManager()

    private var permissionChecker: PluginPermissionChecker =
        PluginPermissionChecker()

    /**
     * Set only at the end of init, so if any step throws, it stays false and the next init runs
     * every step again. Volatile makes the write visible to threads that read it outside the lock.
     */
    @Volatile
    private var initialized = false

    // 配置监听器
    private var configListener: ResultCallback? = null

    // 初始化
    @Synchronized
    fun init() {
        if (initialized) {
            return
        }
        Logger2.info(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern())
        // The session starts before the setup steps, and beginSession runs only after initialized
        // is set.
        SlaScheduler.InstanceHolder.getInstance().startSession()
        initFileCache()
        val crashSdk = CrashSdk
        crashSdk.logLaunch()
        crashSdk.init()
        // 更新sdkversion信息
        saveSdkVersion()
        CrashCallbackRegistry.getInstance().register()
        // The listener is registered before MonitorInitializer runs, so config results that follow
        // reach startPlugins.
        registerConfigListener()
        MonitorInitializer.initialize(CrashSdk.application, CrashSdk.userMeta.appId)
        // 注册所有的标签
        registerEventKeys()
        initialized = true
        SlaScheduler.InstanceHolder.getInstance().beginSession()
    }

    /**
     * 统一注册所有事件的key
     */
    private fun registerEventKeys() {
        val list: List<String> = listOf(
                H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern())
        // Each of the ten tags is added to CrashRetryManager in list order.
        val crashRetryManager = CrashRetryManager.getInstance()
        for (i in list) {
            crashRetryManager.addTag(i)
        }
    }

    fun setPluginFactory(factory: PluginFactory) {
        pluginManager.setPluginFactory(factory)
    }

    fun getPlugin(pluginName: String, isCreateIfNotExist: Boolean): MonitorPlugin? {
        // The manager takes the flag first, the reverse of this method's parameter order.
        return pluginManager.getPlugin(isCreateIfNotExist, pluginName)
    }

    fun destroy() {
        Logger2.info(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern())
        // If there is no crash info holder, closing it is skipped; the plugins and the network
        // watcher are still stopped.
        CrashSdk.crashInfoHolder?.manager?.close()
        pluginManager.stopAll()
        NetworkWatcher.INSTANCE.unInit()
    }

    /**
     * 启动所有需要启动的监控项
     */
    fun start(pluginList: List<String>?) {
        startPlugins(pluginList, H61d49017._se_v1("").intern())
    }

    /**
     * 停止所有需要停止的监控项
     */
    fun stopPlugins(pluginList: List<String>?) {
        // A null or empty list only logs an error; nothing is stopped.
        if (pluginList.isNullOrEmpty()) {
            Logger2.error(
                H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern()
            )
            return
        }
        for (plugin in pluginList) {
            pluginManager.stop(plugin)
        }
    }

    /**
     * 判断所有插件是否已经启动成功
     * @param plugins 需要检测的插件列表
     * @return 有任意插件没有启动，返回false，否则返回true
     */
    fun isAllPluginStarted(plugins: List<String>?): Boolean {
        // The loop does not break early, so every plugin is queried. A null or empty list returns
        // true.
        var isAllStart = true
        if (!plugins.isNullOrEmpty()) {
            for (plugin in plugins) {
                if (!pluginManager.isPluginStart(plugin)) {
                    isAllStart = false
                }
            }
        }
        return isAllStart
    }

    /**
     * 判断任意插件列表中的插件是否已经启动成功
     * @param plugins 待检测插件配置信息
     * @return 只要其中有一个插件启动成功，就返回true，否则返回false
     */
    fun isAnyPluginStarted(plugins: List<String>?): Boolean {
        // A null or empty list returns true. For example, ["a"] with "a" not started returns
        // false.
        var isAnyStart = true
        if (!plugins.isNullOrEmpty()) {
            isAnyStart = false
            for (plugin in plugins) {
                if (pluginManager.isPluginStart(plugin)) {
                    isAnyStart = true
                }
            }
        }
        return isAnyStart
    }

    /**
     * 停止当前配置中没有被使用的插件
     */
    fun stopUnusedPlugins() {
        // Every plugin whose config is disabled is collected, whether or not it is running; stop
        // is then called on each name.
        val stopPluginList = ArrayList<String>()
        for (plugin in PluginCombination.getAllPlugins()) {
            if (!plugin.config.enabled) {
                stopPluginList.add(plugin.name)
            }
        }
        Logger2.info(
            H61d49017._se_v1("").intern(),
            StringBuilder(H61d49017._se_v1("").intern())
                .append(stopPluginList).append('}').toString()
        )
        for (disabledPlugin in stopPluginList) {
            pluginManager.stop(disabledPlugin)
        }
    }

    fun startPlugins(pluginList: List<String>?, configOrigin: String) {
        val tag = H61d49017._se_v1("").intern()
        Logger2.info(
            tag,
            H61d49017._se_v1("").intern().toString() + pluginList.toString()
                    + H61d49017._se_v1("").intern() + configOrigin
        )
        // The guards run in order: list, then application, then permissions. Each failure logs and
        // returns before the network watcher or the reporter starts.
        if (pluginList.isNullOrEmpty()) {
            Logger2.error(
                tag,
                H61d49017._se_v1("").intern()
            )
            return
        }
        val application = CrashSdk.application
        if (application == null) {
            Logger2.warn(
                tag,
                H61d49017._se_v1("").intern()
            )
            return
        }
        if (!permissionChecker.checkPermissions()) {
            Logger2.error(
                tag,
                H61d49017._se_v1("").intern()
            )
            return
        }
        //init network watcher
        NetworkWatcher.INSTANCE.init()
        val enabledPluginList = permissionChecker.filterPlugins(pluginList)
        // When config enables none of the list, the whole requested list is stopped. For example,
        // ["a","b"] with both disabled stops both.
        if (!enabledPluginList.isNullOrEmpty()) {
            for (plugin in enabledPluginList) {
                pluginManager.start(plugin)
            }
        } else {
            stopPlugins(pluginList)
        }
        // The report dispatcher starts after either branch.
        ReportDispatcher.start()
    }

    // 注册配置监听,配置变化时启动插件
    private fun registerConfigListener() {
        // The null check keeps a repeat call from registering a second listener.
        if (configListener == null) {
            configListener = ResultCallback { data ->
                val configOrigin = H61d49017._se_v1("").intern()
                // debug模式时输出模块信息
                if (Logger2.debugEnabled && data != null) {
                    data.logModules(configOrigin)
                }
                // The plugin names come from the module recorder, not from the callback data,
                // which is only logged in debug mode.
                val pluginList = ModuleSource.getInstance().moduleNames
                startPlugins(pluginList, configOrigin)
            }
            ConfigManager.getConfigCenter()
                .registerListener(configListener)
        }
    }

    // 保存sdkversion信息
    private fun saveSdkVersion() {
        val context = CrashSdk.application
        if (context != null) {
            val sharedPreferences = context.getSharedPreferences(H61d49017._se_v1("").intern(), Context.MODE_PRIVATE)
            val edit = sharedPreferences.edit()
            edit.putString(H61d49017._se_v1("").intern(), CrashSdk.userMeta.sdkVersion)
            // commit writes synchronously on the calling thread.
            edit.commit()
        }
    }

    private fun initFileCache() {
        // 设置前后台监听
        if (AndroidVersion.isOverIceScreamSandwich()) {
            CrashSdk.application?.also {
                AppForeground.init(it)
            }
        }
    }
}
