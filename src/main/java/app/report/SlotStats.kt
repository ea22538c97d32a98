/*
 * Holds per-slot counters for one labelled sample, merges samples together and moves them to and
 * from JSON. slotTotals and slotEvents are parallel 60-entry arrays. accumulate adds another
 * instance into this one, copyFrom overwrites this one in place, and reset zeroes it for reuse.
 * toJson and fromJson carry the scalars, both arrays and the optional extra object. report logs
 * derived rates only when verbose logging is enabled.
 */
package app.report

import apkmanager.stringen.v1.StringDecoder

import com.tencent.rmonitor.base.meta.MonitorMeta
import com.tencent.rmonitor.custom.ICustomDataEditor
import com.tencent.rmonitor.custom.CustomReportParams

import log.Logger2

import org.json.JSONArray
import org.json.JSONObject

/**
 * Both arrays are val and are only ever changed in place; accumulate and copyFrom index the other
 * instance by this instance's array sizes, so its arrays must be at least as long.
 */
data class SlotStats(
    @JvmField var label: String = "",
    @JvmField var count: Long = 0,
    @JvmField val slotTotals: LongArray = LongArray(60),
    @JvmField val slotEvents: LongArray = LongArray(60),

    @JvmField var idleCount: Long = 0,
    @JvmField var slowCount: Long = 0,
    @JvmField var errorCount: Long = 0,

    @JvmField var extra: JSONObject? = null,
) : MonitorMeta() {
    fun report() {
        if (Logger2.verboseEnabled) {
            // This local count is the sum of slotTotals and shadows the count field, while
            // idleCount below is still the field.
            val count = slotTotals.sum()
            var fps = 0f
            var qps = 0f
            // The guard keeps both rates at 0 when no totals are recorded, avoiding a division by
            // zero.
            if (count > 0) {
                val sum = slotEvents.fold(0) { a, b -> a + b.toInt() }
                // Example: events summing to 50 over totals of 2000 give qps = 50 * 1000 / 2000 =
                // 25, and with idleCount 500, fps = (2000 - 500) * 60 / 2000 = 45.
                qps = sum * 1000f / count
                fps = (count - idleCount) * 60f / count
            }
            // Logs this instance's toString followed by the recomputed total and both rates as
            // separate arguments.
            Logger2.verbose(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                toString(),
                StringDecoder._se_v1("").intern(),
                count.toString(),
                StringDecoder._se_v1("").intern(),
                qps.toString(),
                StringDecoder._se_v1("").intern(),
                fps.toString()
            )
        }
    }

    /**
     * Adds every counter and each array slot of other into this instance; label is left unchanged,
     * and extra is merged key by key rather than summed.
     */
    fun accumulate(other: SlotStats) {
        count += other.count
        val len = slotTotals.size
        for (i in 0 until len) {
            slotTotals[i] += other.slotTotals[i]
        }
        val len2 = slotEvents.size
        for (i in 0 until len2) {
            slotEvents[i] += other.slotEvents[i]
        }

        idleCount += other.idleCount
        slowCount += other.slowCount
        errorCount += other.errorCount

        mergeExtra(other)
    }

    // Copies the known custom keys that are missing here from the other extra object
    private fun mergeExtra(other: SlotStats) {
        // There is nothing to merge when other has no extra.
        val otherExtra = other.extra ?: return
        val extra = extra ?: run {
            // With no extra of its own, this instance takes other's JSONObject reference, so later
            // puts through either instance show up in both.
            extra = other.extra
            return
        }
        val keys = ArrayList<String>(40).apply {
            addAll(ICustomDataEditor.DOUBLE_KEYS)
            addAll(ICustomDataEditor.STRING_KEYS)
            addAll(ICustomDataEditor.TAG_LIST_KEYS)
            addAll(CustomReportParams.LIST_KEYS)
        }
        // Keys already present here win: if both objects hold the same listed key, this side's
        // value is kept.
        keys.forEach {
            if (!extra.has(it) && otherExtra.has(it)) {
                extra.put(it, otherExtra.get(it))
            }
        }
    }

    /**
     * Overwrites every field with other's values; the arrays are filled element by element so this
     * instance keeps its own array objects, while extra ends up shared with other.
     */
    fun copyFrom(other: SlotStats) {
        label = other.label
        count = other.count
        errorCount = other.errorCount
        idleCount = other.idleCount
        slowCount = other.slowCount
        for (i in slotEvents.indices) {
            slotEvents[i] = other.slotEvents[i]
        }
        for (i in slotTotals.indices) {
            slotTotals[i] = other.slotTotals[i]
        }
        extra = other.extra
    }

    /**
     * Returns the instance to its constructed defaults so it can be refilled.
     */
    override fun reset() {
        label = ""
        count = 0
        errorCount = 0
        idleCount = 0
        slowCount = 0
        for (i in slotEvents.indices) {
            slotEvents[i] = 0
        }
        for (i in slotTotals.indices) {
            slotTotals[i] = 0
        }
        extra = null
    }

    /**
     * Missing scalar keys read as 0 or an empty string through the opt calls, so a partial object
     * overwrites fields with defaults rather than keeping earlier values.
     */
    fun fromJson(json: JSONObject) {
        try {
            label = json.optString(StringDecoder._se_v1("").intern())
            count = json.optLong(StringDecoder._se_v1("").intern())
            idleCount = json.optLong(StringDecoder._se_v1("").intern())
            slowCount = json.optLong(StringDecoder._se_v1("").intern())
            errorCount = json.optLong(StringDecoder._se_v1("").intern())

            json.optJSONArray(StringDecoder._se_v1("").intern())?.let { arr ->
                if (arr.length() != slotEvents.size) {
                    return@let
                }
                slotEvents.forEachIndexed { i, _ ->
                    slotEvents[i] = arr.optLong(i)
                }
            }
            json.optJSONArray(StringDecoder._se_v1("").intern())?.let { arr ->
                if (arr.length() != slotTotals.size) {
                    return@let
                }
                slotTotals.forEachIndexed { i, _ ->
                    slotTotals[i] = arr.optLong(i)
                }
            }
            // extra becomes null when the key is absent.
            extra = json.optJSONObject(StringDecoder._se_v1("").intern())
        } catch (error: Throwable) {
            // Any failure is only logged, and fields assigned before it keep their new values.
            Logger2.debug(StringDecoder._se_v1("").intern(), "$error")
        }
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put(StringDecoder._se_v1("").intern(), label)
        json.put(StringDecoder._se_v1("").intern(), count)
        json.put(StringDecoder._se_v1("").intern(), idleCount)
        json.put(StringDecoder._se_v1("").intern(), slowCount)
        json.put(StringDecoder._se_v1("").intern(), errorCount)

        // The sum of slotEvents is written as a separate field that fromJson does not read back.
        var slotTotalCount = 0L
        JSONArray().also {
            slotEvents.forEachIndexed { i, slotEvent ->
                it.put(i, slotEvent)
                slotTotalCount += slotEvent
            }
            json.put(StringDecoder._se_v1("").intern(), it)
        }
        json.put(StringDecoder._se_v1("").intern(), slotTotalCount)
        JSONArray().also {
            slotTotals.forEachIndexed { i, slotResult ->
                it.put(i, slotResult)
            }
            json.put(StringDecoder._se_v1("").intern(), it)
        }

        val extra = extra
        // extra is written only when present, which fromJson reads back as null.
        if (extra != null) {
            json.put(StringDecoder._se_v1("").intern(), extra)
        }

        return json
    }

    // Arrays are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as SlotStats
        return isSameContent(other)
    }

    private fun isSameContent(other: SlotStats): Boolean {
        if (label != other.label) return false
        if (count != other.count) return false
        if (!slotTotals.contentEquals(other.slotTotals)) return false
        if (!slotEvents.contentEquals(other.slotEvents)) return false
        if (idleCount != other.idleCount) return false
        if (slowCount != other.slowCount) return false
        if (errorCount != other.errorCount) return false
        if (extra != other.extra) return false
        return true
    }
}
