/*
 * Builds a report table row from the current app id, app tag, app version and the given
 * ReportData. It inserts the row through the crash info manager and copies the returned id back
 * into reportData.dbId.
 */
package com.tencent.rmonitor.base.reporter.batch

import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.rmonitor.base.db.table.ReportDataTable2
import com.tencent.rmonitor.common.util.AppInfoProvider
import app.report.CrashSdk

class StoreRecordDataRunnable(private val reportData: ReportData) : Runnable {
    override fun run() {
        val userMeta = CrashSdk.userMeta
        val entity = ReportDataTable2(
            userMeta.appId,
            AppInfoProvider.resolveTag(CrashSdk.application),
            userMeta.appVersion,
            reportData
        )
        val id = CrashSdk.crashInfoHolder?.manager?.execute(entity) {
            0
        }
        // If the holder or manager is null, the old dbId is kept.
        reportData.dbId = id ?: reportData.dbId
    }
}
