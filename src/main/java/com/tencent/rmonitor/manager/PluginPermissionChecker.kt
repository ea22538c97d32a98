/*
 * Decides whether monitor plugins may run. Plugin names are filtered through the config center's
 * enabled set, and the application must hold both required permissions; either method can be
 * overridden.
 */
package com.tencent.rmonitor.manager

import apkmanager.stringen.v1.H61d49017
import com.tencent.bugly.proguard.AppEnvUtils
import com.tencent.rmonitor.base.config.ConfigManager
import app.report.CrashSdk

/**
 * 监控插件的权限检查类
 */
open class PluginPermissionChecker {

    /**
     * 根据配置过滤出可启动的监控项
     */
    open fun filterPlugins(pluginList: List<String>): List<String>? {
        return ConfigManager.getConfigCenter().getEnabledNames(pluginList)
    }

    private val requiredPermissions =
        arrayOf(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern())

    /**
     * 检查权限
     */
    open fun checkPermissions(): Boolean {
        // With no application yet, the check fails, so startPlugins stops before anything starts.
        val application = CrashSdk.application ?: return false
        return AppEnvUtils.hasPermissions(application, requiredPermissions)
    }
}
