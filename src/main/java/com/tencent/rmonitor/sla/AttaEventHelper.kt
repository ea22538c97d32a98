/*
 * Completes SLA records before they are stored or sent. Each listed field keeps its own non-empty
 * value. A null or empty field is filled from CrashSdk user metadata, the application, the OS
 * build or the string decoder. Records are changed in place.
 */
package com.tencent.rmonitor.sla

import apkmanager.stringen.v1.StringDecoder
import com.tencent.rmonitor.common.util.AppInfoProvider
import app.report.CrashSdk

object AttaEventHelper {

    /**
     * The record can be filled again safely, because fields set by an earlier call are non-empty
     * and stay as they are, though duration is overwritten on every call.
     */
    fun fillBaseInfo(slaRecord: SlaRecord) {
        slaRecord.processName = (slaRecord.processName
                .orEmptyIfNullOrNoValue {
                    CrashSdk.userMeta.appVersion
                })
        slaRecord.threadName = (slaRecord.threadName
                .orEmptyIfNullOrNoValue {
                    AppInfoProvider.getAppInfo(CrashSdk.application)
                })
        slaRecord.url = (slaRecord.url
                .orEmptyIfNullOrNoValue {
                    CrashSdk.application?.packageName.orEmpty()
                })
        slaRecord.method = (slaRecord.method
                .orEmptyIfNullOrNoValue {
                    CrashSdk.userMeta.appKey + "-" + CrashSdk.userMeta.appId
                })
        slaRecord.extra = (slaRecord.extra
                .orEmptyIfNullOrNoValue {
                    CrashSdk.userMeta.uin
                })
        slaRecord.deviceModel = (slaRecord.deviceModel
                .orEmptyIfNullOrNoValue {
                    StringDecoder._se_v1("").intern()
                })

        // A positive timestamp set by the caller is kept, while zero or a negative value becomes
        // the current time in milliseconds.
        slaRecord.timestamp = if (slaRecord.timestamp > 0L) slaRecord.timestamp else System.currentTimeMillis()
        slaRecord.duration = System.currentTimeMillis()
        slaRecord.stage = (slaRecord.stage
                .orEmptyIfNullOrNoValue {
                    CrashSdk.userMeta.getUserSetUniqueID()
                })
        slaRecord.version = (slaRecord.version
                .orEmptyIfNullOrNoValue {
                    CrashSdk.userMeta.sdkVersion
                })
        slaRecord.appVersion = (slaRecord.appVersion
                .orEmptyIfNullOrNoValue {
                    CrashSdk.userMeta.appVersion
                })
        slaRecord.osVersion = (slaRecord.osVersion
                .orEmptyIfNullOrNoValue {
                    android.os.Build.VERSION.RELEASE
                })
        slaRecord.model = (slaRecord.model
                .orEmptyIfNullOrNoValue {
                    CrashSdk.userMeta.appId
                })
        slaRecord.channel = (slaRecord.channel
                .orEmptyIfNullOrNoValue {
                    CrashSdk.userMeta.getAppChannel()
                })
    }

    /**
     * Fills each record in list order, and an empty list does nothing.
     */
    fun fillBaseInfoAll(slaRecordList: List<SlaRecord>){
        slaRecordList.forEach {
            fillBaseInfo(it)
        }
    }

}

/**
 * Returns the receiver when it has at least one character, otherwise runs the lambda, and a null
 * from it becomes "", so the result is never null. Being inline, the default is computed only for
 * unset fields. Example: null with a null default gives "", and "x" gives "x".
 */
private inline fun String?.orEmptyIfNullOrNoValue(getDefaultValue:()->String?): String{
    return if(this.isNullOrEmpty()){
        getDefaultValue()?: ""
    }else{
        this
    }
}
