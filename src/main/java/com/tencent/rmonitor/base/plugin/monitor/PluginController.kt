/*
 * Keeps a per-plugin daily report counter and uses it, with each plugin's config from
 * ConfigManager, to decide whether a report may go out. Each counter lives in the plugin config's
 * reportNum and is saved in CrashSdk preferences under a key prefix plus the plugin name.
 * resetDailyCounts should run before any quota check, so reportNum is either zeroed for a new day
 * or reloaded from storage. The sampling methods first check the quota, then compare a random draw
 * against a rate.
 */
package com.tencent.rmonitor.base.plugin.monitor

import apkmanager.stringen.v1.H61d49017
import com.tencent.rmonitor.base.config.ConfigManager
import com.tencent.rmonitor.base.config.PluginCombination
import app.report.CrashSdk
import kotlin.math.round

object PluginController {

    /**
     * Whole days since the epoch, fixed once when the object loads. For example, 1,700,000,000,000
     * ms divided by 86,400,000 gives day 19675.
     */
    private val TODAY = round((System.currentTimeMillis() / (24L * 60 * 60 * 1000)).toFloat()).toLong()

    @JvmStatic
    fun shouldReport(name: String, sampleRate: Float): Boolean {
        // Math.random() is in [0, 1), so a rate of 0 never passes and a rate of 1 or more always
        // passes while quota remains.
        return hasReportQuota(name) && Math.random() < sampleRate
    }

    fun recordReport(name: String) {
        val configBean = ConfigManager.config.getPluginConfig(name)
        if (configBean != null) {
            // The count goes up in memory and is written at once with commit. A plugin with no
            // config is not counted.
            configBean.reportNum++
            CrashSdk.preferencesEditor.putInt(H61d49017._se_v1("").intern() + configBean.name, configBean.reportNum)
            CrashSdk.preferencesEditor.commit()
        }
    }

    fun hasReportQuota(name: String): Boolean {
        val configBean = ConfigManager.config.getPluginConfig(name)
        // With count 10, the tenth report sets reportNum to 10 and later checks return false.
        return configBean != null && configBean.reportNum < configBean.config.count
    }

    fun resetDailyCounts() {
        val sharedPreferences = CrashSdk.sharedPreferences
        val dateKey = H61d49017._se_v1("").intern()
        // A missing stored date reads as 0, which forces a reset. Without preferences, TODAY is
        // used, so nothing changes.
        val lastDate = sharedPreferences?.getLong(dateKey, 0L) ?: TODAY
        // On a new day, the counters are zeroed. On the same day, they are reloaded from storage.
        if ((TODAY - lastDate) > 0) {
            CrashSdk.preferencesEditor.putLong(dateKey, TODAY)
            PluginCombination.forEachPlugin { pluginBean ->
                CrashSdk.preferencesEditor.putInt(H61d49017._se_v1("").intern() + pluginBean.name, 0)
                pluginBean.reportNum = 0
            }
            CrashSdk.preferencesEditor.commit()
        } else {
            CrashSdk.sharedPreferences?.let { prefs ->
                PluginCombination.forEachPlugin { pluginBean ->
                    pluginBean.reportNum =
                        prefs.getInt(H61d49017._se_v1("").intern() + pluginBean.name, 0)
                }
            }
        }
    }

    fun shouldSampleRate(name: String): Boolean {
        return if (hasReportQuota(name)) {
            // A missing threshold becomes 0, so sampling fails.
            val rate = ConfigManager.config.getPluginConfig(name)?.config?.threshold ?: 0f
            Math.random() < rate
        } else {
            false
        }
    }

    fun shouldSampleRateAlt(name: String): Boolean {
        return if (hasReportQuota(name)) {
            // Same as shouldSampleRate, but the probability comes from ratio.
            val rate = ConfigManager.config.getPluginConfig(name)?.config?.ratio ?: 0f
            Math.random() < rate
        } else {
            false
        }
    }

    fun isEnabled(id: String): Boolean {
        val configBean = ConfigManager.config.getPluginConfig(id)
        // A missing config or flag counts as disabled.
        return configBean?.config?.enabled == true
    }
}
