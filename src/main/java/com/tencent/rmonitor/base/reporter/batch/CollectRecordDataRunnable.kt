/*
 * Uploads pending report data from the database one item at a time, after housekeeping of expired
 * cache files and records. run loads the saved record for the current process, collects rows from
 * the minute before its timestamp, and then calls cleanupCache. It then waits for a network with
 * exponential backoff before building the pending list. Once connected, the saved record is
 * cleared, pendingData is rebuilt in order (given rows, unsent database rows, cached data), and
 * uploadNext walks it through collectTask, one item every 500 ms. The fields index, retryCount and
 * recordJson carry state across these delayed calls.
 */
package com.tencent.rmonitor.base.reporter.batch

import android.text.TextUtils

import apkmanager.stringen.v1.H61d49017

import com.tencent.bugly.common.meta.UserMeta
import com.tencent.bugly.common.network.NetworkWatcher
import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.bugly.common.reporter.data.ReportStrategy
import com.tencent.bugly.common.utils.ProcessUtil
import com.tencent.bugly.proguard.ContextHolder
import com.tencent.bugly.proguard.ExceptionFormatter
import com.tencent.bugly.proguard.StringConcatUtil3
import com.tencent.bugly.proguard.JsonBuilder
import com.tencent.bugly.proguard.ReportDataCache
import com.tencent.bugly.proguard.ReportStore
import com.tencent.rmonitor.base.db.DBDataStatus
import com.tencent.rmonitor.base.db.table.AttaEventTable
import com.tencent.rmonitor.base.db.table.ReportDataTable2
import com.tencent.rmonitor.base.reporter.DiscardReason
import com.tencent.rmonitor.common.util.AppInfoProvider
import com.tencent.rmonitor.common.util.FileUtil
import com.tencent.rmonitor.common.util.ForegroundChecker
import com.tencent.rmonitor.sla.StatisticsReporter
import app.storage.DatabaseManager
import app.report.CrashSdk
import reporter.ReportDispatcher
import log.Logger

import org.json.JSONObject

import java.io.File

import kotlin.math.pow

/**
 * 从数据库收集待上报数据并逐条上报
 */
class CollectRecordDataRunnable : Runnable {

    /**
     * Queue that uploadNext consumes in list order; reloadPendingData clears and refills it before
     * each upload pass.
     */
    private val pendingData = arrayListOf<ReportData>()
    /**
     * Number of items already taken from pendingData; uploadNext increments it before reading, so
     * the current item is at index - 1.
     */
    private var index = 0
    /**
     * Delayed retries made while offline; uploadWithRetry raises it by one per attempt and stops
     * at MAX_RETRY_COUNT.
     */
    private var retryCount = 0
    // Runnable 内容是按照 pendingData 中的数据顺序依次上报
    private val collectTask = Runnable { uploadNext() }

    /**
     * Record loaded in run; uploadNext treats any non-null value as an exception case, which makes
     * every item upload regardless of file size.
     */
    private var recordJson: JSONObject? = null

    override fun run() {
        val tag = H61d49017._se_v1("").intern()
        Logger.d(tag, H61d49017._se_v1("").intern())
        val processName = ProcessUtil.getCurrentProcessName(ContextHolder.getContext())
        // The record is read here before uploadWithRetry overwrites the stored copy with null, so
        // this field keeps the only loaded value.
        recordJson = ReportStore.getInstance().loadRecord(processName)
        Logger.d(tag, "${H61d49017._se_v1("").intern()}$recordJson")
        // 从数据库查询与记录相关的数据
        val otherList = queryRelatedData(recordJson)
        cleanupCache()

        uploadWithRetry(processName, otherList)
    }

    private fun cleanupCache() {
        val tag = H61d49017._se_v1("").intern()
        Logger.d(tag, H61d49017._se_v1("").intern())
        // 删除超过 3 天的缓存文件
        FileUtil.deleteOvertimeFiles(FileUtil.rootDir, 259200000)

        // Only reports statistics for stale rows: unsent ones count as cache expiry, failed ones
        // as retry exhaustion.
        discardRecords(DBDataStatus.TO_SEND, DiscardReason.CACHE_EXPIRE)
        discardRecords(DBDataStatus.SENT_FAIL, DiscardReason.RETRY_EXCEEDED)

        val tableNames = DatabaseManager.TABLE_NAMES
        // deleteSent runs for every listed table except the Atta event table; each table has its
        // own try block, so one failure is logged and the loop goes on.
        for (tableName in tableNames) {
            try {
                Logger.d(tag, "${H61d49017._se_v1("").intern()}$tableName")
                if (tableName != AttaEventTable.getTableName()) {
                    CrashSdk.crashInfoHolder?.manager?.deleteSent(tableName, true)
                }
            } catch (t: Throwable) {
                Logger.e(
                    tag,
                    ExceptionFormatter.appendMessage(t, StringBuilder(H61d49017._se_v1("").intern()))
                )
            }
        }
    }

    /**
     * Reads one column from the report table where the bound arguments are the status value and
     * the cutoff time. Each row is parsed as JSON, and rows missing either of the two looked-up
     * fields are skipped. A null holder or manager yields a null cursor, so nothing happens.
     */
    private fun discardRecords(status: DBDataStatus, discardReason: DiscardReason) {
        Logger.d(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern())

        // 3 天前的数据视为过期
        val expireTime = System.currentTimeMillis() - 259200000
        val column = H61d49017._se_v1("").intern()
        val cursor = CrashSdk.crashInfoHolder?.manager?.query(
            ReportDataTable2.tableName,
            arrayOf(column),
            H61d49017._se_v1("").intern(),
            arrayOf(status.value.toString(), expireTime.toString())
        )
        // use closes the cursor when the block ends.
        cursor?.use {
            if (it.count > 0) {
                while (it.moveToNext()) {
                    val dataStr = it.getString(it.getColumnIndex(column))
                    val jsonObject = JSONObject(dataStr)
                    val uin = JsonBuilder.getField(jsonObject, H61d49017._se_v1("").intern())
                    val reportKey = JsonBuilder.getField(jsonObject, H61d49017._se_v1("").intern())
                    if (!TextUtils.isEmpty(uin) && !TextUtils.isEmpty(reportKey)) {
                        StatisticsReporter.getInstance()
                            .discard(uin, reportKey, discardReason)
                    }
                }
            }
        }
    }

    /**
     * Builds the list in a fixed order: the given related rows, then unsent database rows not
     * already present, then cached data. index is reset so the next pass starts at the first item.
     */
    private fun reloadPendingData(pendingList: ArrayList<ReportData>?) {
        pendingData.clear()
        index = 0
        pendingList?.apply { pendingData.addAll(this) }

        mergeUniqueData(queryNoneSendValidData(), pendingData)
        // Cached items are appended after mergeUniqueData has run, so they skip its dbId check and
        // addAttachedFile.
        ReportDataCache.getCachedData()?.let { pendingData.addAll(it) }

        if (Logger.debugEnabled) {
            Logger.d(H61d49017._se_v1("").intern(), "${H61d49017._se_v1("").intern()}${pendingData.size}")
        }
    }

    /**
     * Tags the item's params with the record's key value, so the report can be tied back to the
     * saved record.
     */
    private fun putReportKey(data: ReportData, reportKey: String) {
        data.getParams().put(H61d49017._se_v1("").intern(), reportKey)
    }

    /**
     * Adds a file only when params hold a nested JSONObject under the first key and that object
     * has the second key. The file path is that nested string.
     */
    private fun addAttachedFile(data: ReportData) {
        val constParamsKey = H61d49017._se_v1("").intern()
        if (data.getParams().has(constParamsKey)) {
            val constParams = data.getParams().get(constParamsKey)
            if (constParams is JSONObject) {
                val attachedFileKey = H61d49017._se_v1("").intern()
                if (constParams.has(attachedFileKey)) {
                    val attachedFile = constParams.getString(attachedFileKey)
                    data.addFile(attachedFile, true, true)
                }
            }
        }
    }

    /**
     * Deduplicates by dbId. Ids already in target, and ids added during the loop, block later
     * source items with the same id. The record map caches pid-to-process-name lookups for all
     * items in this call.
     */
    private fun mergeUniqueData(source: ArrayList<ReportData>?, target: ArrayList<ReportData>) {
        val targetBackup = ArrayList<Int>()
        target.forEach {
            targetBackup.add(it.dbId)
        }

        val record = mutableMapOf<Int, String?>()

        source?.forEach {
            if (!targetBackup.contains(it.dbId)) {
                // Source items are kept only when isOtherProcessData returns true, so data from
                // the current launch is dropped here.
                if (!isOtherProcessData(it, record)) {
                    return@forEach
                }

                target.add(it)
                targetBackup.add(it.dbId)
            }
        }
        // Attached files are added for every item in target, including those passed in from
        // queryRelatedData.
        target.forEach {
            addAttachedFile(it)
        }
        if (Logger.debugEnabled) {
            Logger.d(H61d49017._se_v1("").intern(), "${H61d49017._se_v1("").intern()}${target.size}")
        }
    }

    /**
     * Returns rows only when one field of the record equals a fixed value. It looks at the minute
     * ending at the record's timestamp plus 10 ms: timestamp 1,000,000 gives the range 940,000 to
     * 1,000,010. It keeps rows whose source name matches the record's process name and whose
     * status flag matches a fixed value.
     */
    private fun queryRelatedData(recordJson: JSONObject?): ArrayList<ReportData>? {
        val tag = H61d49017._se_v1("").intern()
        if (recordJson != null) {
            val recordKey = H61d49017._se_v1("").intern()
            if (H61d49017._se_v1("").intern() == recordJson.optString(recordKey)) {
                val processName = recordJson.optString(H61d49017._se_v1("").intern())
                val timestamp = recordJson.optLong(H61d49017._se_v1("").intern())
                val startTime = timestamp - 1 * 60 * 1000

                val innerList = queryRangeData(startTime, timestamp + 10)
                val logPrefix = H61d49017._se_v1("").intern()
                // A null query result returns null, while a query with no matches returns an empty
                // list.
                if (innerList == null) {
                    Logger.d(tag, StringConcatUtil3.concat3(logPrefix, processName, H61d49017._se_v1("").intern()))
                    return null
                }
                val result = arrayListOf<ReportData>()
                innerList.forEach {
                    val upload = JsonBuilder.getStatusFlag(it.getParams())
                    if (processName != JsonBuilder.getSourceName(it.getParams())) {
                        return@forEach
                    }
                    if (H61d49017._se_v1("").intern() == upload) {
                        putReportKey(it, recordJson.optString(recordKey))
                        result.add(it)
                    }
                }

                Logger.d(tag, "$logPrefix$processName${H61d49017._se_v1("").intern()}${result.size}")
                return result
            }
        }
        // Reached when there is no record or its field does not match, and the result is null.
        Logger.d(tag, H61d49017._se_v1("").intern())
        return null
    }

    /**
     * Handles one item per call and reschedules itself through collectTask 500 ms later. With 3
     * items, calls get index 1, 2 and 3; the fourth call makes index 4 > 3 and ends the chain
     * without posting again.
     */
    private fun uploadNext() {
        if (pendingData.isEmpty()) {
            return
        }
        // Only WiFi is sampled here, and it is passed to shouldUpload as its hasNetwork argument.
        // Network state and foreground state are re-read for each item.
        val wifiConnected = NetworkWatcher.isWiFiConnectedRealtime()
        val hasException = recordJson != null
        val foreground = ForegroundChecker.isForeground(CrashSdk.application)

        index++
        if (index <= pendingData.size) {
            val data = pendingData[index - 1]
            val upload = shouldUpload(data, wifiConnected, hasException, foreground)
            val pluginLabel = H61d49017._se_v1("").intern()
            val indexLabel = H61d49017._se_v1("").intern()
            val tag = H61d49017._se_v1("").intern()

            if (upload) {
                // Forces sending on any network with zero retries and no caching, so this pass
                // makes one send attempt per item.
                data.reportStrategy.uploadStrategy = ReportStrategy.UploadStrategy.UPLOAD_ANY
                data.reportStrategy.retryTimes = 0
                data.reportStrategy.isNeedCache = false
                ReportDispatcher.reportNow(data, null)
                Logger.i(
                    tag,
                    "${H61d49017._se_v1("").intern()}${pendingData.size}$indexLabel$index$pluginLabel${data.pluginName}"
                )
            } else {
                // Skipped items are only logged; the index still advances past them.
                Logger.i(
                    tag,
                    "${H61d49017._se_v1("").intern()}${pendingData.size}$indexLabel$index$pluginLabel${data.pluginName}"
                )
            }
            ReportDispatcher.postDelayed(collectTask, 500)
        }
    }

    /**
     * Filters on app id, current process name and app version. Any ArrayList result is returned as
     * is; anything else gives null.
     */
    private fun queryNoneSendValidData(): ArrayList<ReportData>? {
        val userMeta: UserMeta = CrashSdk.userMeta
        val condition = ReportDataTable2(
            userMeta.appId,
            AppInfoProvider.getProcessName(CrashSdk.application),
            userMeta.appVersion
        )
        val reportData: Any? = CrashSdk.crashInfoHolder?.manager
            ?.fetch(condition) { 1 }
        return if (reportData is ArrayList<*>) {
            reportData as ArrayList<ReportData>
        } else {
            null
        }
    }

    private fun queryRangeData(startTime: Long, endTime: Long): ArrayList<ReportData>? {
        val userMeta: UserMeta = CrashSdk.userMeta
        val whereCondition = ReportDataTable2(
            userMeta.appId,
            AppInfoProvider.getProcessName(CrashSdk.application),
            userMeta.appVersion
        )
        // Same filter as queryNoneSendValidData, narrowed to the given time range.
        whereCondition.setTimeRange(startTime, endTime)
        val reportData: Any? = CrashSdk.crashInfoHolder?.manager
            ?.fetch(whereCondition) { 2 }
        return if (reportData is ArrayList<*>) {
            reportData as? ArrayList<ReportData>
        } else {
            null
        }
    }

    /**
     * Gives the same result as NetworkWatcher.isNetworkConnectedRealtime(); the upload gate here
     * does not require WiFi.
     */
    private fun isNetworkConnected(): Boolean {
        if (!NetworkWatcher.isNetworkConnectedRealtime()) {
            return false
        }
        return true
    }

    private fun uploadWithRetry(processName: String, otherList: ArrayList<ReportData>?) {
        val retrySuffix = H61d49017._se_v1("").intern()
        val tag = H61d49017._se_v1("").intern()
        if (isNetworkConnected()) {
            Logger.d(tag, "${H61d49017._se_v1("").intern()}$retryCount$retrySuffix")
            // Clearing the stored record here means a later run will not find the same record
            // again.
            ReportStore.getInstance().saveRecord(null, processName)
            reloadPendingData(otherList)
            uploadNext()
        } else if (retryCount < MAX_RETRY_COUNT) {
            retryCount += 1
            // 指数退避，最长 60s
            val interval = (1000 * 2.0.pow(retryCount - 1)).toLong()
                .coerceAtMost(60000)

            Logger.d(
                tag,
                "${H61d49017._se_v1("").intern()}$retryCount${H61d49017._se_v1("").intern()}$interval${H61d49017._se_v1("").intern()}"
            )
            // Re-enters with the same arguments, so otherList is reused unchanged when the network
            // returns.
            ReportDispatcher.postDelayed(
                {
                    uploadWithRetry(processName, otherList)
                }, interval
            )
        } else {
            Logger.d(
                tag,
                "${H61d49017._se_v1("").intern()}$retryCount$retrySuffix"
            )
        }
    }

    /**
     * 是否为非本次启动且属于其它进程的数据
     */
    fun isOtherProcessData(data: ReportData, record: MutableMap<Int, String?>): Boolean {
        // Current-launch data returns false. For other data, process names for the current pid and
        // the data's pid are looked up once each and cached in record. The result is true when the
        // data's name is null or differs from the current name. Example: current pid 100 named
        // "a", data pid 200 with no name found, so the result is true.
        var ret = false
        val tag = H61d49017._se_v1("").intern()
        val flag: String

        if (data.isCurLaunchData()) {
            flag = H61d49017._se_v1("").intern()
        } else {
            val currentPid = android.os.Process.myPid()
            val separator = H61d49017._se_v1("").intern()
            val prefix = H61d49017._se_v1("").intern()
            if (!record.containsKey(currentPid)) {
                record[currentPid] = ProcessUtil.getProcessNameByCmdLine(currentPid)
                Logger.d(tag, "$prefix$currentPid$separator${record[currentPid]}")
            }

            val dataPid = JsonBuilder.getPid(data.getParams())
            if (!record.containsKey(dataPid)) {
                record[dataPid] = ProcessUtil.getProcessNameByCmdLineInner(dataPid)
                Logger.d(tag, "$prefix$dataPid$separator${record[dataPid]}")
            }

            // 数据所属进程是否与当前进程相同
            if (record[dataPid] == null || !TextUtils.equals(record[dataPid], record[currentPid])) {
                ret = true
            }

            flag = H61d49017._se_v1("").intern()
        }

        // Only items that will be rejected are logged.
        if (!ret && Logger.debugEnabled) {
            Logger.d(
                tag,
                "${H61d49017._se_v1("").intern()}${data.getParams().optString(H61d49017._se_v1("").intern())}${H61d49017._se_v1("").intern()}$flag"
            )
        }

        return ret
    }

    /**
     * 非 WiFi、无记录且不在前台时，超过文件大小限制的不上报：2M
     */
    private fun shouldUpload(
        data: ReportData,
        hasNetwork: Boolean,
        hasException: Boolean,
        foreground: Boolean
    ): Boolean {
        // Any one condition is enough: WiFi, a loaded record, or the app in the foreground.
        if (hasNetwork || hasException || foreground) {
            return true
        }

        // If the size check throws, the error is logged and the item is still uploaded.
        try {
            if (isFileSizeExceeded(data)) {
                return false
            }
        } catch (t: Throwable) {
            Logger.exception(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern(), t)
        }

        return true
    }

    /**
     * Only the three listed plugin names are checked; all others return false. File lengths are
     * summed, and missing files count as 0.
     */
    private fun isFileSizeExceeded(data: ReportData): Boolean {
        val pluginName = data.getPluginName()
        when (pluginName) {
            H61d49017._se_v1("").intern(),
            H61d49017._se_v1("").intern(),
            H61d49017._se_v1("").intern() -> {
                var fileSize = 0L
                data.getFileList().forEach {
                    val file = File(it.filePath)
                    fileSize += if (file.exists()) {
                        file.length()
                    } else {
                        0
                    }
                }

                Logger.d(H61d49017._se_v1("").intern(), "${H61d49017._se_v1("").intern()}$fileSize")

                // The limit is 2 * 1024 * 1024 = 2,097,152 bytes; a total of exactly that is not
                // exceeded.
                if (fileSize > 2 * 1024 * 1024) {
                    return true
                }
            }
        }

        return false
    }

    companion object {
        /**
         * Upper bound on delayed network retries in uploadWithRetry; with the 60 s cap the total
         * wait is about 63 s + 4 × 60 s = 303 s.
         */
        private const val MAX_RETRY_COUNT = 10
    }
}
