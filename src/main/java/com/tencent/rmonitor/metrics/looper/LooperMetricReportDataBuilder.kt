/*
 * Turns cached looper metric rows into batched ReportData for upload. buildReportDataAndClearCache
 * fetches the cached rows of one report type, grouped by key, and deletes them from the cache
 * table right after the fetch. Each group's rows are parsed into SlotStats, merged by label
 * through mergeIntoMap, filtered to those whose status flags are zero and turned back into JSON.
 * The survivors are cut into batches of at most REPORT_BATCH_SIZE, and buildReportData turns each
 * batch wrapped by wrapRecordsAsJson into one ReportData, using the two parts of the group key.
 * clearExpiredCache separately deletes rows older than the cut-off and reports them as discarded.
 */
package com.tencent.rmonitor.metrics.looper

import apkmanager.stringen.v1.H61d49017
import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.bugly.proguard.JsonBuilder
import com.tencent.bugly.proguard.ReportFlags
import com.tencent.rmonitor.base.db.table.ReportCacheTable
import com.tencent.rmonitor.base.reporter.DiscardReason
import com.tencent.rmonitor.sla.StatisticsReporter
import log.Logger
import org.json.JSONArray
import org.json.JSONObject
import app.report.CrashSdk
import app.report.SlotStats

class LooperMetricReportDataBuilder {

    companion object {
        /**
         * 每条[ReportData]最多打包的记录数
         */
        private const val REPORT_BATCH_SIZE = 100
    }

    /**
     * 只保留状态标志为0的记录
     */
    private fun isValidRecord(sts: SlotStats): Boolean {
        // The check runs on merged slots, so the flags seen here are those of the accumulated
        // record.
        return ReportFlags.getStatusFlags(sts) == 0
    }

    /**
     * 将记录分批打包为多条[ReportData]并存入ArrayList
     */
    private fun addBatchedReports(
            srcType: String,
            key: Pair<String, String>,
            records: List<JSONObject>,
            out: ArrayList<ReportData>
    ) {
        var offset = 0
        while (offset < records.size) {
            // Example: 250 records give slices [0,100), [100,200) and [200,250), so three
            // ReportData are appended; an empty list appends none.
            val endExclusive = (offset + REPORT_BATCH_SIZE).coerceAtMost(records.size)
            out.add(
                    buildReportData(
                            srcType,
                            key.first,
                            key.second,
                            wrapRecordsAsJson(records.subList(offset, endExclusive))
                    )
            )
            offset = endExclusive
        }
        // out is shared across keys, so the logged size is the running total, not just this key's
        // batches.
        if (Logger.debugEnabled) {
            Logger.d(
                    H61d49017._se_v1("").intern(),
                    StringBuilder(H61d49017._se_v1("").intern())
                            .append(srcType)
                            .append(H61d49017._se_v1("").intern())
                            .append(key)
                            .append(H61d49017._se_v1("").intern())
                            .append(records.size)
                            .append(H61d49017._se_v1("").intern())
                            .append(out.size)
                            .toString()
            )
        }
    }

    /**
     * 合并数据，带缓存的key相同的卡顿数据合并为一个卡顿，新卡顿信息用来更新原卡顿信息
     */
    private fun mergeRecords(cachedSegment: List<JSONObject>?): List<JSONObject>? {
        // Null or empty groups return null, which the caller skips with continue.
        if (cachedSegment.isNullOrEmpty()) {
            return null
        }

        // Keyed by SlotStats.label; later rows are folded into the first row seen with the same
        // label.
        val merged = HashMap<String, SlotStats>()
        for (objSlot in cachedSegment) {
            val newSlot = SlotStats().apply { fromJson(objSlot) }
            // 带缓存的key相同的卡顿数据，合并为一个卡顿，新卡顿信息用来更新原卡顿信息
            mergeIntoMap(newSlot, merged)
        }

        val stats = ArrayList<JSONObject>()
        // Output order follows HashMap iteration, not the cached order.
        for (sts in merged) {
            if (isValidRecord(sts.value)) {
                stats.add(sts.value.toJson())
            }
        }
        return stats
    }

    fun wrapRecordsAsJson(cells: List<JSONObject>): JSONObject {
        val payload = JSONObject()
        val stat = JSONArray()
        for (row in cells) {
            stat.put(row)
        }
        payload.put(H61d49017._se_v1("").intern(), stat)
        return payload
    }

    fun buildReportDataAndClearCache(): List<ReportData> {
        val reportType = H61d49017._se_v1("").intern()
        val criteria = ReportCacheTable(CrashSdk.createReportInfo(), reportType)
        // The result is cast with as?, so a fetch returning any other type yields null and no
        // reports are built.
        val resultMap = CrashSdk.crashInfoHolder?.manager?.fetch(criteria) { 0 } as? HashMap<String, List<JSONObject>>
        // The same criteria that selected the rows delete them at once, so each fetched row is
        // consumed by this call whether or not it reaches a report.
        CrashSdk.crashInfoHolder?.manager?.delete(
                ReportCacheTable.getTableName(),
                criteria.getSelection(),
                criteria.getSelectionArgs()
        )
        val total = ArrayList<ReportData>()
        var sum = 0
        if (resultMap != null) {
            for (entry in resultMap) {
                // Groups that merge to nothing, or only to flagged records, are skipped; sum
                // counts only rows that are reported.
                val merged = mergeRecords(entry.value) ?: continue
                if (merged.isEmpty()) {
                    continue
                }
                sum += merged.size
                // splitPair yields the pair whose first and second parts become the device and
                // token arguments of buildReportData.
                addBatchedReports(reportType, ReportCacheTable.splitPair(entry.key), merged, total)
            }
        }
        if (Logger.debugEnabled) {
            Logger.d(
                    H61d49017._se_v1("").intern(),
                    H61d49017._se_v1("").intern() + sum + H61d49017._se_v1("").intern() + total.size
            )
        }
        return total
    }

    /**
     * Starts from base params plus app and user meta, then adds device, token, the attachment and
     * the stat payload; the ReportData takes userMeta.uin and the literal 1 as its first two
     * arguments.
     */
    fun buildReportData(srcType: String, device: String, token: String, stat: JSONObject): ReportData {
        val attach = JsonBuilder.createJson(JsonBuilder.BASE_PARAMS)
        val app = CrashSdk.application
        val userMeta = CrashSdk.userMeta
        val map = JsonBuilder.createReportJson(app, H61d49017._se_v1("").intern(), srcType, userMeta)
        map.put(H61d49017._se_v1("").intern(), device)
        map.put(H61d49017._se_v1("").intern(), token)
        map.put(H61d49017._se_v1("").intern(), attach)
        map.put(H61d49017._se_v1("").intern(), stat)
        return ReportData(userMeta.uin, 1, srcType, map)
    }

    fun clearExpiredCache() {
        // 三天前的时间点
        val expireTime = System.currentTimeMillis() - 259200000
        val selection = H61d49017._se_v1("").intern()
        val reportType = H61d49017._se_v1("").intern()
        val deletedCount = CrashSdk.crashInfoHolder?.manager?.delete(
                ReportCacheTable.getTableName(),
                selection,
                arrayOf(reportType, expireTime.toString())
        ) ?: 0
        val discardTag = H61d49017._se_v1("").intern()
        // A discard is reported once per delete call that removed rows, not once per row.
        if (deletedCount > 0) {
            StatisticsReporter.getInstance().discard(discardTag, reportType, DiscardReason.CACHE_EXPIRE)
        }
        val secondDeletedCount = CrashSdk.crashInfoHolder?.manager?.delete(
                ReportCacheTable.getTableName(),
                selection,
                arrayOf(reportType, expireTime.toString())
        ) ?: 0
        if (secondDeletedCount > 0) {
            StatisticsReporter.getInstance().discard(discardTag, reportType, DiscardReason.CACHE_EXPIRE)
        }
    }

    /**
     * When the label exists, the stored slot accumulates the new one and is put back under the
     * same key; otherwise the new slot itself is stored. Example: three rows labelled A leave one
     * entry, the first A object with the other two accumulated into it.
     */
    fun mergeIntoMap(newSlot: SlotStats, out: HashMap<String, SlotStats>) {
        if (out.containsKey(newSlot.label)) {
            out[newSlot.label]?.apply {
                accumulate(newSlot)
                out[newSlot.label] = this
            }
        } else {
            out[newSlot.label] = newSlot
        }

    }
}
