package com.tencent.bugly.proguard

import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.rmonitor.base.db.DBDataStatus
import reporter.ReportDispatcher

/** Keeps a report in the report dispatcher's store with the given status (a report already dealt with is SENT). */
class uf_2 {
    fun a(data: ReportData, status: DBDataStatus) {
        val cache = ReportDispatcher.getCache()
        cache.saveRecord(data)
        cache.updateRecordStatus(data.dbId, status)
    }

    /** Keeps a new report in the report dispatcher's store. */
    fun d(data: ReportData) = ReportDispatcher.getCache().saveRecord(data)

    /** Keeps a report again after its parameters changed (under the id it was first kept with). */
    fun b(data: ReportData) = ReportDispatcher.getCache().saveRecord(data)
}
