package com.tencent.rmonitor.sla

import apkmanager.stringen.v1.StringDecoder
import com.tencent.rmonitor.common.util.AppInfoProvider
import app.report.CrashSdk

object AttaEventHelper {

    fun fillBaseInfo(slaRecord: SlaRecord) {
        slaRecord.setProductVersion(slaRecord.getProductVersion()
                .orEmptyIfNullOrNoValue {
                    CrashSdk.userMeta.appVersion
                })
        slaRecord.setAppInfo(slaRecord.getAppInfo()
                .orEmptyIfNullOrNoValue {
                    AppInfoProvider.getAppInfo(CrashSdk.application)
                })
        slaRecord.setUrl(slaRecord.getUrl()
                .orEmptyIfNullOrNoValue {
                    CrashSdk.application?.packageName.orEmpty()
                })
        slaRecord.setAppKey(slaRecord.getAppKey()
                .orEmptyIfNullOrNoValue {
                    CrashSdk.userMeta.appKey + "-" + CrashSdk.userMeta.appId
                })
        slaRecord.setExtra(slaRecord.getExtra()
                .orEmptyIfNullOrNoValue {
                    CrashSdk.userMeta.uin
                })
        slaRecord.setDeviceModel(slaRecord.getDeviceModel()
                .orEmptyIfNullOrNoValue {
                    StringDecoder._se_v1("").intern()
                })

        slaRecord.setTimestamp(if (slaRecord.getTimestamp() > 0L) slaRecord.getTimestamp() else System.currentTimeMillis())
        slaRecord.setDuration(System.currentTimeMillis())
        slaRecord.setStage(slaRecord.getStage()
                .orEmptyIfNullOrNoValue {
                    CrashSdk.userMeta.getUniqueID()
                })
        slaRecord.setVersion(slaRecord.getVersion()
                .orEmptyIfNullOrNoValue {
                    com.tencent.bugly.proguard.ErrorCodeUtil.extractMessage(
                            com.tencent.bugly.proguard.CachedInfoProvider.getInstance().getCachedValue(),
                            com.tencent.bugly.proguard.CachedInfoProvider.getDefaultValue()
                    )
                })
        slaRecord.setAppVersion(slaRecord.getAppVersion()
                .orEmptyIfNullOrNoValue {
                    com.tencent.bugly.proguard.CachedInfoProvider.getInstance().getAppVersion()
                })
        slaRecord.setOsVersion(slaRecord.getOsVersion()
                .orEmptyIfNullOrNoValue {
                    com.tencent.bugly.proguard.CachedInfoProvider.getInstance().getOsVersion()
                })
        slaRecord.setModel(slaRecord.getModel()
                .orEmptyIfNullOrNoValue {
                    CrashSdk.userMeta.appId
                })
        slaRecord.setChannel(slaRecord.getChannel()
                .orEmptyIfNullOrNoValue {
                    com.tencent.bugly.proguard.ErrorCodeUtil.formatMessage(
                            com.tencent.bugly.proguard.CachedInfoProvider.getInstance().getCachedValue(),
                            com.tencent.bugly.proguard.CachedInfoProvider.getDefaultValue()
                    )
                })
    }

    fun fillBaseInfoAll(slaRecordList: List<SlaRecord>){
        slaRecordList.forEach {
            fillBaseInfo(it)
        }
    }

}

private inline fun String?.orEmptyIfNullOrNoValue(getDefaultValue:()->String?): String{
    return if(this.isNullOrEmpty()){
        getDefaultValue()?: ""
    }else{
        this
    }
}
