/*
 * Keeps a registry of monitor plugins keyed by config tag and tracks which of them are running.
 * With registration enabled, getPlugin resolves the name to a PluginConfig through
 * PluginCombination, has the current factory build the plugin and stores it under that tag. The
 * factory is a lazily created ReflectPluginFactory unless setPluginFactory supplied one first.
 * start looks a plugin up with registration and starts it only if it is not already in the started
 * list, while stop and stopAll look up without registering and stop only plugins in that list.
 * Starting and stopping are serialized by locking the started list.
 */
package com.tencent.rmonitor.manager

import android.text.TextUtils
import apkmanager.stringen.v1.H61d49017
import com.tencent.bugly.common.utils.AndroidVersion
import com.tencent.bugly.proguard.PluginManager as IPluginManager
import com.tencent.bugly.proguard.PluginFactory
import com.tencent.rmonitor.base.config.PluginCombination
import com.tencent.rmonitor.base.config.PluginConfig
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin
import java.util.concurrent.ConcurrentHashMap
import log.Logger

open class PluginManager : IPluginManager {

    /**
     * Replaced only by a non-null argument to setPluginFactory; otherwise filled on the first
     * registration.
     */
    private var pluginFactory: PluginFactory? = null

    /**
     * Keyed by PluginConfig.tag; this class never removes entries, so a stopped plugin is
     * restarted without being created again.
     */
    private val plugins = ConcurrentHashMap<String, MonitorPlugin>()

    /**
     * Plugins currently running; startPlugin and stopPlugin guard it with its own monitor.
     */
    private val startedPlugins = ArrayList<MonitorPlugin>()

    /**
     * Copies the values so stopAll walks a fixed list while other threads may still register
     * plugins.
     */
    private fun snapshotPlugins(): List<MonitorPlugin> {
        return plugins.values.filterNotNullTo(ArrayList())
    }

    private fun getPluginFactory(): PluginFactory? {
        if (pluginFactory == null) {
            pluginFactory = ReflectPluginFactory()
        }
        return pluginFactory
    }

    /**
     * Registration is idempotent per tag: an existing entry is kept and the factory is not called;
     * if the factory returns null nothing is stored, so a later call tries again.
     */
    private fun registerPlugin(pluginConfig: PluginConfig) {
        if (!plugins.containsKey(pluginConfig.tag)) {
            val plugin = getPluginFactory()?.createPlugin(pluginConfig)
            if (plugin != null) {
                plugins[pluginConfig.tag] = plugin
                plugin.pluginConfig = pluginConfig
                Logger.i(
                        H61d49017._se_v1("").intern(),
                        H61d49017._se_v1("").intern() + pluginConfig.tag + H61d49017._se_v1("").intern()
                )
            }
        }
    }

    private fun registerPluginByName(pluginName: String) {
        // Unknown names give a null config and are ignored, so getPlugin then finds no entry and
        // returns null.
        val pluginConfig = PluginCombination.getPluginConfig(pluginName)
        if (pluginConfig != null) {
            registerPlugin(pluginConfig)
        }
    }

    private fun startPlugin(plugin: MonitorPlugin) {
        // The contains check and the start/add pair run under one lock, so concurrent start calls
        // start a plugin at most once while it stays in the list.
        synchronized(startedPlugins) {
            if (!startedPlugins.contains(plugin)) {
                // start() runs before the plugin is recorded; if it throws, the plugin stays out
                // of the list and a later start retries.
                plugin.start()
                startedPlugins.add(plugin)
                Logger.i(
                        H61d49017._se_v1("").intern(),
                        H61d49017._se_v1("").intern() + plugin.pluginConfig?.tag
                )
            }
        }
    }

    private fun stopPlugin(plugin: MonitorPlugin) {
        synchronized(startedPlugins) {
            if (startedPlugins.contains(plugin)) {
                // As with starting, the plugin leaves the list only after stop() returns normally.
                plugin.stop()
                startedPlugins.remove(plugin)
                Logger.i(
                        H61d49017._se_v1("").intern(),
                        H61d49017._se_v1("").intern() + plugin.pluginConfig?.tag
                )
            }
        }
    }

    /**
     * Returns null for a null or empty name and when AndroidVersion.isOverJellyBean() is false,
     * before any registration; with autoRegister true the plugin may be created as a side effect.
     */
    override fun getPlugin(autoRegister: Boolean, pluginName: String?): MonitorPlugin? {
        if (TextUtils.isEmpty(pluginName)) {

            return null
        }
        if (!AndroidVersion.isOverJellyBean()) {

            return null
        }
        if (autoRegister) {
            // The non-null assertion is reached only after TextUtils.isEmpty has ruled out null.
            registerPluginByName(pluginName!!)
        }
        val plugin = plugins[pluginName]
        if (autoRegister && plugin == null) {
            Logger.i(H61d49017._se_v1("").intern(), pluginName + H61d49017._se_v1("").intern())
        }
        return plugin
    }

    override fun isPluginStart(pluginName: String?): Boolean {
        val plugin = getPlugin(false, pluginName)
        // Looks up without registering, so asking about an unknown tag never creates a plugin.
        return plugin != null && startedPlugins.contains(plugin)
    }

    override fun setPluginFactory(pluginFactory: com.tencent.bugly.proguard.PluginFactory?) {
        if (pluginFactory != null) {
            this.pluginFactory = pluginFactory
        }
    }

    override fun start(pluginName: String?) {
        // Registration happens here, so a tag unknown to PluginCombination, or one the factory
        // cannot build, ends with only a log line.
        val plugin = getPlugin(true, pluginName)
        if (plugin == null) {
            Logger.i(
                    H61d49017._se_v1("").intern(),
                    H61d49017._se_v1("").intern() + pluginName + H61d49017._se_v1("").intern()
            )
            return
        }

        // startPlugin repeats this check under the lock, so a race between two callers still
        // starts the plugin once.
        if (!isPluginStart(pluginName)) {
            startPlugin(plugin)
        } else {
            Logger.d(
                    H61d49017._se_v1("").intern(),
                    H61d49017._se_v1("").intern() + pluginName + H61d49017._se_v1("").intern()
            )
        }

    }

    override fun stop(pluginName: String?) {
        // Lookup without registration: stopping a tag that was never started does not create its
        // plugin.
        val plugin = getPlugin(false, pluginName)
        if (plugin == null) {
            // The verbose message strings are built only when verbose logging is on.
            if (Logger.verboseEnabled) {
                Logger.v(
                        H61d49017._se_v1("").intern(),
                        H61d49017._se_v1("").intern() + pluginName + H61d49017._se_v1("").intern()
                )
            }
            return
        }
        if (isPluginStart(pluginName)) {
            stopPlugin(plugin)
        } else {
            if (Logger.verboseEnabled) {
                Logger.v(
                        H61d49017._se_v1("").intern(),
                        H61d49017._se_v1("").intern() + pluginName + H61d49017._se_v1("").intern()
                )
            }
        }
    }

    override fun stopAll() {
        // Every registered plugin is passed on, and stopPlugin skips the ones not running; all
        // plugins stay registered afterwards.
        val plugins: List<MonitorPlugin> = snapshotPlugins()
        for (plugin in plugins) {
            stopPlugin(plugin)
        }
    }
}
