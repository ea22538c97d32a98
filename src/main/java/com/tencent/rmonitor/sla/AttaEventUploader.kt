/*
 * Keeps SLA records in a local event table and drains records left stored from earlier. The first
 * save call runs initialize, which queries the stored records, sends them through
 * AttaEventReporter and removes them from the table if the send succeeds. After that, each save
 * only inserts, and a record stays stored until a caller passes it to deleteEvents.
 */
package com.tencent.rmonitor.sla

import apkmanager.stringen.v1.StringDecoder
import com.tencent.bugly.proguard.StringConcatUtil
import com.tencent.rmonitor.base.db.table.AttaEventTable
import logging.Logger
import java.util.concurrent.atomic.AtomicBoolean

internal object AttaEventUploader {
    private var initialized = AtomicBoolean(false)

    /**
     * Logs the result of reportEventIds and then returns it unchanged.
     */
    fun deleteEvents(events: List<SlaRecord>): Int {
        val ret = AttaEventTable.getInstance().reportEventIds(events)
        Logger.debug(StringDecoder._se_v1("").intern(), StringConcatUtil.concat(StringDecoder._se_v1("").intern(), ret))

        return ret
    }

    fun saveEvents(events: List<SlaRecord>) {
        Logger.debug(StringDecoder._se_v1("").intern(), "${StringDecoder._se_v1("").intern()}${events.size}")
        if (!initialized.get()) {
            initialize()
        }

        for (event in events) {
            AttaEventTable.getInstance().insertEvent(event)
        }
    }

    // Sends the events still stored in the table, only on the first call
    fun initialize() {
        // compareAndSet lets exactly one caller pass this point, even when saves run concurrently;
        // every later call only logs and returns.
        val firstInit = initialized.compareAndSet(false, true)
        val tag = StringDecoder._se_v1("").intern()
        if (!firstInit) {
            Logger.debug(tag, StringDecoder._se_v1("").intern())
            return
        }

        val events = AttaEventTable.getInstance().queryEvents(limit = StringDecoder._se_v1("").intern())
        Logger.debug(tag, "${StringDecoder._se_v1("").intern()}${events.size}")

        if (events.isNotEmpty()) {
            val ret = AttaEventReporter.getInstance().reportAndSend(events, false)
            // Records are removed only after a successful send. On failure they stay stored, and
            // because the flag is already set, this object does not try them again.
            if (ret) {
                deleteEvents(events)
            }
        }
    }

    fun saveEvent(event: SlaRecord) {
        Logger.debug(StringDecoder._se_v1("").intern(), "${StringDecoder._se_v1("").intern()}${event.scene}")
        if (!initialized.get()) {
            initialize()
        }

        AttaEventTable.getInstance().insertEvent(event)
    }
}
