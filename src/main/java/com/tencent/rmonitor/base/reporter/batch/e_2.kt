package com.tencent.rmonitor.base.reporter.batch

import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.rmonitor.base.db.DBDataStatus
import reporter.ReportCache
import reporter.ReportDispatcher

/**
 * The report dispatcher's cache: reports it may not send now (Wi-Fi only, next launch) are kept, each given a row
 * id, until they are sent; a failed one is kept for the next round. Once started, it hands the kept reports back
 * to the dispatcher every [ROUND_MS]. The monitors' database cannot hold them (its tables have no name), so they
 * are kept in memory for the life of the process.
 */
class e_2 : ReportCache {
    private val kept = LinkedHashMap<Int, ReportData>()
    private var nextId = 1
    private val round = Runnable { sendKept() }

    override fun start() {
        ReportDispatcher.postDelayed(round, ROUND_MS)
    }

    override fun saveRecord(data: ReportData) {
        synchronized(kept) {
            if (data.dbId <= 0) data.dbId = nextId++
            kept[data.dbId] = data
        }
    }

    override fun updateRecordStatus(dbId: Int, status: DBDataStatus) {
        if (status == DBDataStatus.SENT) {
            synchronized(kept) { kept.remove(dbId) }
        }
    }

    /** The reports kept now (the batch reporter's round sends them with the stored ones). */
    fun getCachedData(): ArrayList<ReportData> = synchronized(kept) { ArrayList(kept.values) }

    private fun sendKept() {
        val batch = getCachedData()
        for (data in batch) {
            data.reportStrategy.alreadyRetryTimes = 0
            ReportDispatcher.reportNow(data, null)
        }
        ReportDispatcher.postDelayed(round, ROUND_MS)
    }

    companion object {
        const val ROUND_MS = 60 * 60 * 1000L
    }
}
