package com.tencent.rmonitor.sla

/** The upload counts of one scene and url: sent and failed, their sizes and times, and the reports dropped. */
internal class StatsEntry(val scene: String, val url: String) {
    var successCount = 0
    var failCount = 0
    var successSum1 = 0L
    var failSum1 = 0L
    var successSum2 = 0L
    var failSum2 = 0L
    var cacheExpire = 0
    var retryExceeded = 0

    fun toSlaRecord(): SlaRecord {
        val record = SlaRecord(scene)
        record.url = url
        return record
    }
}
