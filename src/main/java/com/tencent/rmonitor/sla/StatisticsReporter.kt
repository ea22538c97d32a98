/*
 * Collects per-scene, per-URL network statistics and discard counts, then reports them in batches.
 * The discard and recordFlow calls first pass a sampling check, then post the update to
 * ReportDispatcher. There the matching entry in the shared map is created or updated, and a record
 * is saved through AttaEventUploader. On its own schedule, flushEntries turns all entries into
 * records, sends them, and clears the map only if the send succeeded. The single instance is
 * created lazily, and its constructor schedules the first flush.
 */
package com.tencent.rmonitor.sla

import apkmanager.stringen.v1.StringDecoder
import com.tencent.bugly.proguard.SampleDecider
import com.tencent.rmonitor.base.reporter.DiscardReason
import logging.Logger
import reporter.ReportDispatcher

/**
 * 组件功能使用情况上报 加流量统计
 */
internal class StatisticsReporter private constructor() {

    /**
     * Keyed by scene joined with url. Every read and write happens inside tasks posted to
     * ReportDispatcher, namely the apply methods and flushEntries.
     */
    private val entries: HashMap<String, StatsEntry> = HashMap()
    /**
     * Kept in a field so the same Runnable can reschedule itself at the end of each flush.
     */
    private val flushTask: Runnable = Runnable { flushEntries() }

    init {
        ReportDispatcher.postDelayed(flushTask, FLUSH_INTERVAL_MS)
    }

    private fun flushEntries() {
        val tagStatistics = StringDecoder._se_v1("").intern()
        if (Logger.verboseEnabled) {
            Logger.verbose(tagStatistics, StringDecoder._se_v1("").intern())
        }
        if (entries.isEmpty()) {
            Logger.debug(tagStatistics, StringDecoder._se_v1("").intern())
        } else {
            val data = ArrayList<SlaRecord>()
            for (entry in entries.values) {
                data.add(entry.toSlaRecord())
            }
            val ret = AttaEventReporter.getInstance().reportAndSend(data, false)
            if (ret) {
                entries.clear()
                uploadEvents(data)
            }
        }
        // Rescheduled whether or not the send succeeded, so unsent entries keep accumulating and
        // are sent again on the next cycle.
        ReportDispatcher.postDelayed(flushTask, FLUSH_INTERVAL_MS)
    }

    fun discard(scene: String, url: String, reason: DiscardReason) {
        val selected = SampleDecider.SampleDeciderHolder.get().shouldSample(StringDecoder._se_v1("").intern())
        val tagStatistics = StringDecoder._se_v1("").intern()
        // Events that fail the sampling check are only logged and never counted.
        if (!selected) {
            if (Logger.verboseEnabled) {
                Logger.verbose(tagStatistics, "${StringDecoder._se_v1("").intern()}$scene${StringDecoder._se_v1("").intern()}$url${StringDecoder._se_v1("").intern()}")
            }
            return
        }
        if (Logger.verboseEnabled) {
            Logger.verbose(tagStatistics, "${StringDecoder._se_v1("").intern()}$scene${StringDecoder._se_v1("").intern()}$url")
        }
        // The update runs on ReportDispatcher rather than on the caller's thread, so the map is
        // changed only there.
        ReportDispatcher.post(Runnable {
            applyDiscard(scene, url, reason)
        })
    }

    fun recordFlow(scene: String, url: String, success: Boolean, len: Int, duration: Int) {
        val selected = SampleDecider.SampleDeciderHolder.get().shouldSample(StringDecoder._se_v1("").intern())
        val sourceSeparator = StringDecoder._se_v1("").intern()
        val tagStatistics = StringDecoder._se_v1("").intern()
        if (!selected) {
            if (Logger.verboseEnabled) {
                Logger.verbose(tagStatistics, "${StringDecoder._se_v1("").intern()}$scene$sourceSeparator$url${StringDecoder._se_v1("").intern()}")
            }
            return
        }
        if (Logger.verboseEnabled) {
            Logger.verbose(tagStatistics, "${StringDecoder._se_v1("").intern()}$scene$sourceSeparator$url${StringDecoder._se_v1("").intern()}$success${StringDecoder._se_v1("").intern()}$len${StringDecoder._se_v1("").intern()}$duration")
        }
        ReportDispatcher.post(Runnable {
            applyFlow(scene, url, success, len, duration)
        })
    }

    private fun uploadEvents(events: List<SlaRecord>) {
        AttaEventUploader.deleteEvents(events)
    }

    private fun populateEvent(entry: StatsEntry) {
        val event = entry.toSlaRecord()
        AttaEventHelper.fillBaseInfo(event)
        event.detail0 = entry.scene
        event.detail1 = entry.url
        event.detail2 = entry.retryExceeded.toString()
        event.detail3 = entry.failCount.toString()
        event.detail4 = entry.successCount.toString()
        event.detail5 = entry.cacheExpire.toString()
        event.detail10 = entry.successSum1.toString()
        event.detail11 = entry.failSum1.toString()
        event.detail12 = entry.successSum2.toString()
        event.detail13 = entry.failSum2.toString()
    }

    private fun getOrCreateEntry(scene: String, url: String): StatsEntry {
        val key = scene + KEY_SEPARATOR + url
        var entry = entries[key]
        // A missing pair gets a fresh StatsEntry, which is written into the map so that later
        // calls with the same pair update the same object.
        if (entry == null) {
            entry = StatsEntry(scene, url)
        }
        entries[key] = entry
        return entry
    }

    private fun applyDiscard(scene: String, url: String, reason: DiscardReason) {
        val entry = getOrCreateEntry(scene, url)
        // Only CACHE_EXPIRE and RETRY_EXCEEDED change a counter. Any other reason still creates
        // the entry and persists it unchanged.
        if (reason == DiscardReason.CACHE_EXPIRE) {
            entry.cacheExpire++
        } else if (reason == DiscardReason.RETRY_EXCEEDED) {
            entry.retryExceeded++
        }
        persistEntry(entry)
    }

    private fun applyFlow(scene: String, url: String, success: Boolean, len: Int, duration: Int) {
        val entry = getOrCreateEntry(scene, url)
        // Counts and sums are split by outcome. For example, a success with len 512 and duration
        // 30 on an entry at count 2, sum1 1000, sum2 60 leaves it at 3, 1512 and 90.
        if (success) {
            entry.successCount++;
            entry.successSum1 += len;
            entry.successSum2 += duration;
        } else {
            entry.failCount++;
            entry.failSum1 += len;
            entry.failSum2 += duration;
        }

        persistEntry(entry);
    }

    private fun persistEntry(entry: StatsEntry) {
        if (Logger.verboseEnabled) {
            Logger.verbose(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + entry.scene + StringDecoder._se_v1("").intern() + entry.url)
        }
        // 这里的方案是针对每个有请求事件的地方，都写一条SLA 上报数据到本地数据库，成功则不立即上报。后续由定时线程统一批量上报。
        populateEvent(entry)
        // Each update inserts a new record through saveEvent, whose first call also triggers
        // AttaEventUploader.initialize.
        AttaEventUploader.saveEvent(entry.toSlaRecord())
    }

    companion object {
        /**
         * 600000 ms, which is ten minutes between flushes.
         */
        private const val FLUSH_INTERVAL_MS = 600000L
        private const val KEY_SEPARATOR = ""

        /**
         * SYNCHRONIZED yields a single instance, so the constructor schedules the flush loop only
         * once.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { return@lazy StatisticsReporter() }

        fun getInstance(): StatisticsReporter {
            return instanceLazy.value
        }
    }
}
