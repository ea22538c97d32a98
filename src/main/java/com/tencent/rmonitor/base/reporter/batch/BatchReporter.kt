/*
 * Reports collected monitor data in batches through ReportDispatcher and stores records in the
 * report table. start posts the first collection run and a one-shot SLA uploader setup, each after
 * 1 s in the foreground or 60 s in the background. After each collection run, the periodic task
 * posts itself again one hour later.
 */
package com.tencent.rmonitor.base.reporter.batch

import apkmanager.stringen.v1.H61d49017
import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.rmonitor.base.db.DBDataStatus
import com.tencent.rmonitor.base.db.table.ReportDataTable2
import com.tencent.rmonitor.base.plugin.monitor.PluginController
import com.tencent.rmonitor.common.util.ForegroundChecker
import com.tencent.rmonitor.sla.AttaEventUploader
import app.report.CrashSdk
import log.Logger
import reporter.ReportCache
import reporter.ReportDispatcher

class BatchReporter : ReportCache {

    override fun start() {
        if (Logger.debugEnabled) {
            Logger.debug(
                H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern()
            )
        }
        val delayTime = when {
            ForegroundChecker.isForeground(CrashSdk.application) -> 1_000L
            else -> 60 * 1000L
        }
        schedulePeriodic(delayTime)
        scheduleSlaTask(delayTime)
    }

    override fun saveRecord(data: ReportData) {
        // A dbId of zero or less marks a record not yet stored, so saving it again after storage
        // does not use quota a second time.
        if (data.dbId <= 0) {
            PluginController.recordReport(data.pluginName)
        }
        val task = StoreRecordDataRunnable(data)
        // Runs on the caller's thread, not through the dispatcher.
        task.run()
    }

    override fun updateRecordStatus(dbId: Int, status: DBDataStatus) {
        // A non-positive id never reached the table, so it has no row to update.
        if (dbId > 0) {
            val entity = ReportDataTable2.tableName
            CrashSdk.crashInfoHolder?.manager?.updateStatus(entity, dbId.toLong(), status.value)
        }
    }

    companion object {
        private const val PERIODIC_INTERVAL = 60 * 60 * 1000L

        private fun runSlaTask() {
            AttaEventUploader.initialize();
        }

        /**
         * If collection throws, the task does not reschedule itself.
         */
        private val periodicTask: Runnable = Runnable {
            Logger.debug(
                H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern()
            )

            // 监控数据采集
            CollectRecordDataRunnable().run()

            // The hour is counted from the end of the collection run.
            schedulePeriodic(PERIODIC_INTERVAL)
        }

        private fun scheduleSlaTask(delayTime: Long) {
            ReportDispatcher.postDelayed(::runSlaTask, delayTime)
        }

        private fun schedulePeriodic(delayTime: Long) {
            ReportDispatcher.postDelayed(periodicTask, delayTime)
        }
    }
}
