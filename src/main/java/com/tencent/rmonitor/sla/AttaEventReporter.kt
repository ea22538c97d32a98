/*
 * Uploads SLA records to the report URL taken from the crash SDK log sink, either buffered in
 * groups of ten or as caller-supplied batches. Every path fills missing fields through
 * AttaEventHelper, may store records with AttaEventUploader, and ends in sendRequest, which
 * uploads with SlaUploader. Work is posted to ReportDispatcher except in reportAndSend, which runs
 * on the caller's thread.
 */
package com.tencent.rmonitor.sla

import apkmanager.stringen.v1.StringDecoder
import logging.Logger
import app.report.CrashSdk
import reporter.ReportDispatcher
import java.net.URL

class AttaEventReporter private constructor() {

    /**
     * Records waiting for a batch, guarded by its own monitor, and it holds fewer than ten after
     * add returns.
     */
    private val reportRecordList = ArrayList<SlaRecord>(10)

    /**
     * Returns true only when a URL was built and the upload succeeded, and stored records are
     * deleted only then and only if removeWhileSuccess is set.
     */
    private fun sendRequest(allList: List<SlaRecord>, removeWhileSuccess: Boolean): Boolean {
        var result = false
        buildUrl()?.let {
            SlaUploader(it, allList).doUpload().also { uploadRet ->
                result = uploadRet
                if (uploadRet) {
                    if(removeWhileSuccess){
                        AttaEventUploader.deleteEvents(allList)
                    }
                }
            }
        } ?: Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
        return result
    }

    /**
     * Any throwable from reading or parsing the URL is logged and becomes null, so sendRequest
     * skips the upload and returns false.
     */
    private fun buildUrl(): URL? {
        return try {
            URL(CrashSdk.logSink.getReportUrl())
        } catch (t: Throwable) {
            Logger.logThrowable(StringDecoder._se_v1("").intern(), t)
            null
        }
    }

    /**
     * Empty input returns false, so nothing is sent.
     */
    private fun prepareBatch(list: List<SlaRecord>, isSave: Boolean): Boolean {
        if (list.isNotEmpty()) {
            AttaEventHelper.fillBaseInfoAll(list)
            if(isSave){
                AttaEventUploader.saveEvents(list)
            }
            return true
        }
        return false
    }


    /**
     * Each record is stored on its own first, so a successful batch upload later deletes it.
     */
    fun add(slaRecord: SlaRecord) {
        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + slaRecord.scene)
        AttaEventHelper.fillBaseInfo(slaRecord)

        AttaEventUploader.saveEvent(slaRecord)

        synchronized(reportRecordList){
            Logger.d(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + reportRecordList.size + StringDecoder._se_v1("").intern())
            reportRecordList.add(slaRecord)
            // 满 10 条时异步批量上报
            if(reportRecordList.size >= 10){
                // The buffer is copied because it is cleared right after posting. Example: the
                // tenth add gives size 10, ten records are posted, and the buffer restarts at 0.
                val batchList = ArrayList<SlaRecord>()
                batchList.addAll(reportRecordList)
                ReportDispatcher.post {
                    sendRequest(batchList,true)
                }
                reportRecordList.clear()
            }
        }

    }

    /**
     * 单次上报
     */
    fun reportSingle(slaRecord: SlaRecord,isSave: Boolean) {
        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + slaRecord.scene)
        report(listOf(slaRecord), isSave)
    }

    /**
     * 批量上报，异步发送
     */
    fun report(list: List<SlaRecord>, isSave: Boolean) {
        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + list.size)
        // isSave also decides whether sendRequest deletes the stored records after success.
        if (prepareBatch(list, isSave)) {
            ReportDispatcher.post {
                sendRequest(list, isSave)
            }
        }
    }

    /**
     * 批量上报，同步发送并返回结果
     */
    fun reportAndSend(list: List<SlaRecord>, isSave: Boolean): Boolean {
        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + list.size)
        // Blocks until the upload ends, and false means empty input, no URL or a failed upload.
        if (prepareBatch(list, isSave)){
            return sendRequest(list, isSave)
        }
        return false
    }


    companion object {

        /**
         * Synchronized lazy init creates one reporter even under concurrent first calls.
         */
        private val instance: Lazy<AttaEventReporter> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AttaEventReporter()
        }

        fun getInstance(): AttaEventReporter {
            return instance.value
        }
    }

}
