package reporter

import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.rmonitor.base.db.DBDataStatus

/** Where the report dispatcher keeps reports it cannot send yet, and the status of each kept one. */
interface ReportCache {
    fun start()

    fun saveRecord(data: ReportData)

    fun updateRecordStatus(dbId: Int, status: DBDataStatus)
}
