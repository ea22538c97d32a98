/*
 * Wraps an optional caller callback so upload results also clean up the report's files and notify
 * UploadListenerMng by plugin name and client identity. Blocked and cached results are only
 * forwarded. Failure and success are forwarded first, then files are checked and deleted, then
 * listeners are told.
 */
package com.tencent.bugly.common.reporter.upload

import com.tencent.bugly.common.reporter.IReporter.ReportCallback
import com.tencent.bugly.common.reporter.data.ReportData

class UploadCallback(val reportData: ReportData, val callback: ReportCallback?) :
    ReportCallback {

    override fun onBlocked(dbId: Int) {
        callback?.onBlocked(dbId)
    }

    override fun onCached() {
        callback?.onCached()
    }

    override fun onFailure(errorCode: Int, errorMsg: String, dbId: Int, contentLength: Int) {
        callback?.onFailure(errorCode, errorMsg, dbId, contentLength)
        // False marks the failed case; onSuccess passes true for the same cleanup.
        reportData.checkAndDelFiles(false)
        UploadListenerMng.notifyFailure(reportData.getPluginName(), reportData.getClientIdentify())
    }

    override fun onSuccess(dbId: Int, contentLength: Int) {
        callback?.onSuccess(dbId, contentLength)
        reportData.checkAndDelFiles(true)
        UploadListenerMng.notifySuccess(reportData.getPluginName(), reportData.getClientIdentify())
    }

}
