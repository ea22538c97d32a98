package com.tencent.rmonitor.base.config

/** The monitors' config: the plugins' settings and the remote config items, both kept by [ConfigCenter]. */
object ConfigManager {
    @JvmStatic
    val config: ConfigCenter
        get() = ConfigCenter.getInstance()

    @JvmStatic
    fun getConfigCenter(): ConfigCenter = config
}
